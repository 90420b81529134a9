/*
 * Holds the ids of the launcher and notification drawables as static ints, for code that refers to
 * them here.
 */
package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class DrawableIds {
    /**
     * Literal values that stay valid only while they match the ids the resource build assigns.
     */
    public static int icLauncher = 2131231018;
    public static int icNotification = 2131231111;
}
