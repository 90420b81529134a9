/*
 * Holds four int constants with consecutive values, each publicly reassignable.
 */
package app.resources;

public abstract class DrawableIds {
  public static int drawableA = 2130837534;

  public static int drawableB = 2130837535;

  public static int drawableC = 2130837536;

  public static int drawableD = 2130837537;
}
