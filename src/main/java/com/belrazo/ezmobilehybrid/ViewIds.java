/*
 * Keeps numeric view resource ids as non-final static int fields, so other code looks views up by
 * these names and each read sees the field's current value.
 */
package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class ViewIds {
    public static int idOne = 2131296347;
    public static int idTwo = 2131296348;
    public static int idThree = 2131296349;
    public static int idFour = 2131296400;
    public static int idFive = 2131296401;
    public static int idSix = 2131296402;
    public static int idSeven = 2131296444;
    public static int idEight = 2131296624;
    public static int splashRoot = 2131296667;
    public static int idTen = 2131296754;
    public static int idEleven = 2131296760;
    public static int idTwelve = 2131296767;
}
