/*
 * Holds int constants in public static fields that are not final, so any code can read and
 * reassign each one, and none can be used as a switch case label. Values ascend with the letter
 * suffix from integerLowerA to integerLowerT.
 */
package app.resources;

public abstract class IntegerIds {
  public static int integerLowerA = 2131492899;

  /**
   * Several neighbours are consecutive, such as integerLowerB through integerLowerD.
   */
  public static int integerLowerB = 2131492910;

  public static int integerLowerC = 2131492911;

  public static int integerLowerD = 2131492912;

  public static int integerLowerE = 2131492925;

  public static int integerLowerF = 2131492932;

  public static int integerLowerG = 2131492933;

  public static int integerLowerH = 2131492934;

  public static int integerLowerI = 2131492936;

  public static int integerLowerJ = 2131492937;

  public static int integerLowerK = 2131492938;

  public static int integerLowerL = 2131492947;

  public static int integerLowerM = 2131492948;

  public static int integerLowerN = 2131492949;

  public static int integerLowerO = 2131492951;

  public static int integerLowerP = 2131492953;

  public static int integerLowerQ = 2131492956;

  public static int integerLowerR = 2131492957;

  public static int integerLowerS = 2131492962;

  public static int integerLowerT = 2131492963;
}
