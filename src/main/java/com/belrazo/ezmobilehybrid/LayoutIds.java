/*
 * Holds numeric layout resource ids as non-final static fields, so callers refer to them by name.
 */
package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class LayoutIds {
    public static int activityBiometric = 2131492893;
    public static int layoutTwo = 2131492894;
    public static int layoutThree = 2131492895;
    public static int dialogProgress = 2131492897;
    public static int layoutFive = 2131492926;
    public static int activitySplash = 2131493009;
}
