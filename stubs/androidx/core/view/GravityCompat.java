// Stand-in for AndroidX Core's GravityCompat: resolves START/END through the platform's Gravity.
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {

  private GravityCompat() {}

  public static int getAbsoluteGravity(int gravity, int layoutDirection) {
    return Gravity.getAbsoluteGravity(gravity, layoutDirection);
  }
}
