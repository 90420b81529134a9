package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class DimenIds {
    /**
     * Literal values that must match the ids the resource build assigns. The values are not
     * consecutive, so none can be derived from another. The fields are not final, so any code can
     * reassign them at run time.
     */
    public static int dimenOne = 2131755009;
    public static int dimenTwo = 2131755010;
    public static int dimenThree = 2131755011;
    public static int dimenFour = 2131755012;
    public static int dimenFive = 2131755013;
    public static int dimenSix = 2131755019;
    public static int dimenSeven = 2131755020;
    public static int dimenEight = 2131755022;
    public static int dimenNine = 2131755025;
    public static int dimenTen = 2131755026;
    public static int dimenEleven = 2131755030;
    public static int dimenTwelve = 2131755031;
    public static int dimenThirteen = 2131755035;
    public static int dimenFourteen = 2131755038;
    public static int dimenFifteen = 2131755070;
    public static int dimenSixteen = 2131755072;
    public static int dimenSeventeen = 2131755073;
    public static int dimenEighteen = 2131755074;
    public static int dimenNineteen = 2131755249;
    public static int dimenTwenty = 2131755263;
    public static int dimenTwentyOne = 2131755264;
    public static int dimenTwentyTwo = 2131755265;
    public static int dimenTwentyThree = 2131755278;
}
