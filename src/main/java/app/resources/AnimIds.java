/*
 * Holds two int constants in public static fields that are not final, so any code may reassign
 * them.
 */
package app.resources;

public abstract class AnimIds {
  public static int animLowerA = 2131361831;

  public static int animLowerB = 2131361843;
}
