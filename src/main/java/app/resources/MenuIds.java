/*
 * Holds int constants in public static fields that are not final and that any code may reassign;
 * values ascend with the suffix letter from menuA to menuK.
 */
package app.resources;

public abstract class MenuIds {
  public static int menuA = 2131230991;

  public static int menuB = 2131231017;

  public static int menuC = 2131231039;

  public static int menuD = 2131231041;

  public static int menuE = 2131231049;

  public static int menuF = 2131231050;

  public static int menuG = 2131231051;

  public static int menuH = 2131231060;

  public static int menuI = 2131231061;

  public static int menuJ = 2131231063;

  public static int menuK = 2131231091;
}
