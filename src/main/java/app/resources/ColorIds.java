/*
 * Holds six int constants in public static fields that any code may reassign, declared in
 * ascending value order.
 */
package app.resources;

public abstract class ColorIds {
  public static int colorA = 2131099739;

  public static int colorB = 2131100356;

  public static int colorC = 2131100381;

  public static int colorD = 2131100408;

  public static int colorE = 2131100409;

  public static int colorF = 2131100412;
}
