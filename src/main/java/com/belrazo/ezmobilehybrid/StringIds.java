/*
 * Keeps numeric string resource ids as static int fields that other code reads by name. Because
 * the fields are not final, they are not compile-time constants; each read returns whatever value
 * the field holds at run time rather than a value copied in when the caller was compiled.
 */
package com.belrazo.ezmobilehybrid;

/* Resource ids. */
public abstract class StringIds {
    public static int stringOne = 2131755009;
    public static int biometricNegative = 2131755010;
    public static int exit = 2131755011;
    public static int stringFour = 2131755012;
    public static int stringFive = 2131755013;
    public static int stringSix = 2131755019;
    public static int stringSeven = 2131755020;
    public static int stringEight = 2131755022;
    public static int stringNine = 2131755025;
    public static int stringTen = 2131755026;
    public static int rootedMessage = 2131755030;
    public static int stringTwelve = 2131755031;
    public static int stringThirteen = 2131755035;
    public static int stringFourteen = 2131755038;
    public static int stringFifteen = 2131755070;
    public static int biometricNoPermission = 2131755072;
    public static int biometricNoLock = 2131755073;
    public static int biometricTitle = 2131755074;
    public static int stringNineteen = 2131755249;
    public static int stringTwenty = 2131755263;
    public static int stringTwentyOne = 2131755264;
    public static int stringTwentyTwo = 2131755265;
    public static int stringTwentyThree = 2131755278;
}
