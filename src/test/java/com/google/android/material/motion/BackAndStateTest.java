/*
 * Robolectric checks of ScaleBackAnimationHelper and EdgeSlideBackAnimationHelper acting on a
 * laid-out root view that has one child. Each test sends a start event and a full-progress update,
 * then reads the scales and pivots of root and child. It then cancels, commits or slides out, and
 * idles the main looper so the animations finish and every view returns to its rest values. The
 * setup runs before each test, so every test starts from views that are unscaled and untranslated.
 */
package com.google.android.material.motion;

import static androidx.activity.BackEventCompat.EDGE_LEFT;
import static org.junit.Assert.*;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.activity.BackEventCompat;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/* On a measured 480 x 480 view, at the default mdpi density (1 dp = 1 px). */
@RunWith(RobolectricTestRunner.class)
public class BackAndStateTest {
  /**
   * The view both helpers act on; it sits 10 px in from the parent's left edge.
   */
  private FrameLayout root;
  /**
   * Root's only child, 480 x 480 at root's origin. Its scale is asserted separately from root's.
   */
  private View child;

  @Before
  public void measuredView() {
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    root = new FrameLayout(parent.getContext());
    child = new View(parent.getContext());
    root.addView(child, new FrameLayout.LayoutParams(480, 480));
    ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(480, 480);
    params.leftMargin = 10;
    parent.addView(root, params);
    // The spec is exactly 490, so root's 480 px plus its 10 px left margin fits. Measure and
    // layout give real sizes for the pivot and slide-distance checks.
    int spec = View.MeasureSpec.makeMeasureSpec(490, View.MeasureSpec.EXACTLY);
    parent.measure(spec, spec);
    parent.layout(0, 0, 490, 490);
  }

  /**
   * The touch point is always 0, 0; only progress and edge vary.
   */
  private static BackEventCompat event(float progress, int edge) {
    return new BackEventCompat(0, 0, progress, edge);
  }

  private void assertScale(float x, float y, float childY) {
    assertEquals(x, root.getScaleX(), 1e-4);
    assertEquals(y, root.getScaleY(), 1e-4);
    // The child check uses a looser tolerance, matching the three-decimal expectations passed for
    // it.
    assertEquals(childY, child.getScaleY(), 1e-3);
  }

  /**
   * One second of looper time outlasts these animations (the commit runs 225 ms), so end listeners
   * have fired before the asserts.
   */
  private static void runAnimations() { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); }

  @Test
  public void scaleShrinksByTheCommentedAmountsAndCancelAndCommitRestore() {
    ScaleBackAnimationHelper helper = new ScaleBackAnimationHelper(root);
    helper.onStartBackProgress(event(0, EDGE_LEFT));
    helper.onUpdateBackProgress(event(1, EDGE_LEFT));
    assertScale(0.9f, 0.95f, 0.947f);
    // The pivot is at root's bottom edge, y = 480, its full height.
    assertEquals(480f, root.getPivotY(), 0);
    helper.cancelBackAnimation();
    runAnimations();
    assertScale(1, 1, 1);
    assertEquals(1f, child.getScaleX(), 1e-4);

    helper.onStartBackProgress(event(0, EDGE_LEFT));
    helper.onUpdateBackProgress(event(1, EDGE_LEFT));
    // One-element arrays let the anonymous listener hand values back to the test.
    final float[] movedTo = {0};
    final long[] duration = {0};
    helper.animateBackCommit(event(0.5f, EDGE_LEFT), new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        movedTo[0] = (float) ((ValueAnimator) animation).getAnimatedValue();
        duration[0] = animation.getDuration();
      }
    });
    runAnimations();
    // Down by the scaled height 480 * 0.95, in 225 ms at progress 0.5.
    assertEquals(456f, movedTo[0], 1e-3);
    assertEquals(225, duration[0]);
    // After the commit, the scales are back at 1 and the translation at 0.
    assertScale(1, 1, 1);
    assertEquals(0f, root.getTranslationY(), 0);
  }

  @Test
  public void edgeSlideScalesSlidesOutAndRestores() {
    EdgeSlideBackAnimationHelper helper = new EdgeSlideBackAnimationHelper(root);
    helper.onStartBackProgress(event(0, EDGE_LEFT));
    // Seeking away from the anchored edge shrinks, pivoting on the right edge.
    helper.onUpdateBackProgress(event(1, EDGE_LEFT), Gravity.RIGHT);
    assertEquals(0.95f, root.getScaleX(), 1e-4);
    assertEquals(480f, root.getPivotX(), 0);
    // The same event with gravity LEFT stretches root to 1.05 across, pivoting on x = 0. The child
    // gets the opposite factors, 0.95 across and 1.05 down.
    helper.onUpdateBackProgress(event(1, EDGE_LEFT), Gravity.LEFT);
    assertScale(1.05f, 0.95f, 1.05f);
    assertEquals(0.95f, child.getScaleX(), 1e-4);
    assertEquals(0f, root.getPivotX(), 0);
    helper.cancelBackAnimation();
    runAnimations();
    assertScale(1, 1, 1);
    assertEquals(1f, child.getScaleX(), 1e-4);

    helper.onStartBackProgress(event(0, EDGE_LEFT));
    helper.onUpdateBackProgress(event(1, EDGE_LEFT), Gravity.LEFT);
    final float[] last = {0};
    helper.animateSlideOut(event(1, EDGE_LEFT), Gravity.LEFT,
        null, animation -> last[0] = (float) animation.getAnimatedValue());
    runAnimations();
    // Scaled width 480 * 1.05 plus the 10 px left margin, to the left.
    assertEquals(-514f, last[0], 1e-3);
    assertEquals(0f, root.getTranslationX(), 0);
    assertScale(1, 1, 1);
    assertEquals(1f, child.getScaleX(), 1e-4);
  }

  @Test
  public void anUpdateWithNoStartChangesNothing() {
    // Without onStartBackProgress first, neither helper's update moves any scale off 1.
    new ScaleBackAnimationHelper(root).onUpdateBackProgress(event(1, EDGE_LEFT));
    new EdgeSlideBackAnimationHelper(root).onUpdateBackProgress(event(1, EDGE_LEFT), Gravity.LEFT);
    assertScale(1, 1, 1);
  }
}
