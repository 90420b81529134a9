/*
 * A fixed cubic Bezier path from (0, 0) to (1, 1), with control points (0, 0) and (0.2, 1).
 */
package interpolator;

import android.view.animation.PathInterpolator;

/** Ease-out curve for the back commit and slide-out animations: fast start, gentle settle. */
public class BackInterpolator extends PathInterpolator {

  public BackInterpolator() {
    super(0.0f, 0.0f, 0.2f, 1.0f);
  }
}
