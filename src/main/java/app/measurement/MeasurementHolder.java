/*
 * Keeps one object passed in at construction in a final field, with no members that read or change
 * it.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.Q5;

public class MeasurementHolder {

    private final Q5 measurement;

    public MeasurementHolder(Q5 measurement) {
        this.measurement = measurement;
    }

}
