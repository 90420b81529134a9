package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class ViewIds {
    /**
     * Literal values that stay valid only while they match the ids the resource build assigns.
     */
    public static int idOne = 2131231018;
    public static int idTwo = 2131231111;
}
