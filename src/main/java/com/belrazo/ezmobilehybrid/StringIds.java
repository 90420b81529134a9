package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class StringIds {
    /**
     * Literal values that must match the ids the resource build assigns. The values are not
     * consecutive, so none can be derived from another.
     */
    public static int stringOne = 2131296347;
    public static int stringTwo = 2131296348;
    public static int stringThree = 2131296349;
    public static int stringFour = 2131296400;
    public static int stringFive = 2131296401;
    public static int stringSix = 2131296402;
    public static int stringSeven = 2131296444;
    public static int stringEight = 2131296624;
    public static int stringNine = 2131296667;
    public static int stringTen = 2131296754;
    public static int stringEleven = 2131296760;
    public static int stringTwelve = 2131296767;
}
