/*
 * Both lookups resolve theme attributes with references followed to the final value, and both
 * return the caller's default when the attribute is unset or resolves to a value of the wrong
 * kind.
 */
package com.google.android.material.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/** Reads motion values (interpolator, durations) from the context's theme. */
public final class MotionUtils {

  private MotionUtils() {}

  /**
   * Returns the interpolator resource that the theme's attribute points to, or the default when
   * the theme does not set the attribute.
   */
  public static TimeInterpolator resolveThemeInterpolator(
      Context context, int attrResId, TimeInterpolator defaultInterpolator) {
    TypedValue value = new TypedValue();
    // A zero resourceId means the attribute resolved to an inline value rather than a resource,
    // which cannot be loaded as an interpolator, so the default is used.
    if (context.getTheme().resolveAttribute(attrResId, value, true) && value.resourceId != 0) {
      return AnimationUtils.loadInterpolator(context, value.resourceId);
    }
    return defaultInterpolator;
  }

  /**
   * Returns the theme's integer for the attribute, or the default when the theme does not set it.
   */
  public static int resolveThemeDuration(Context context, int attrResId, int defaultDuration) {
    TypedValue value = new TypedValue();
    // Any integer-typed value qualifies, including booleans and colors, and value.data holds its
    // raw int; a dimension or string falls back to the default.
    if (context.getTheme().resolveAttribute(attrResId, value, true)
        && value.type >= TypedValue.TYPE_FIRST_INT
        && value.type <= TypedValue.TYPE_LAST_INT) {
      return value.data;
    }
    return defaultDuration;
  }
}
