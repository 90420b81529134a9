/*
 * Public fields and the implicit no-argument constructor; the test relies on nothing else from
 * this class.
 */
package app.device.auth;

/** A result type for ServerCallsTest: SoapClient fills its fields by name. */
public class Item {
    public String name;
    public double price;
}
