/*
 * Linear blend helpers for animation values. fraction is not clamped, so values outside 0 to 1
 * extrapolate past start or end.
 */
package anim;

/** Linear interpolation between two values. */
public final class MotionMath {

  private MotionMath() {}

  /** Returns start at fraction 0 and end at fraction 1, and the linear blend in between. */
  public static float lerp(float start, float end, float fraction) {
    return start + fraction * (end - start);
  }

  /** As {@link #lerp(float, float, float)}, rounded to the nearest int. */
  public static int lerpInt(int start, int end, float fraction) {
    // Example: from 0 to 10 at fraction 0.25 gives 2.5, which rounds to 3.
    return Math.round(start + fraction * (end - start));
  }
}
