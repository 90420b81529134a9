// Stand-in for Play services' measurement object: nothing calls it, so it is an empty class.
package com.google.android.gms.internal.measurement;

public class Q5 {
}
