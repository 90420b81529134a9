/*
 * Scales and slides a view toward the edge it is anchored to while a system back gesture runs.
 * onStartBackProgress stores the first event, and onUpdateBackProgress feeds each later event's
 * progress into applyProgress. The gesture then ends in one of two ways: cancelBackAnimation
 * animates every scale back to 1, or animateSlideOut moves the view fully past its edge and then
 * resets translation and scale. The base class returns the previously stored event, so an update
 * or cancel with no stored event changes nothing on screen.
 */
package com.google.android.material.motion;

import anim.MotionMath;
import interpolator.BackInterpolator;
import resources.DimenIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

/** Slides and scales the view toward the edge it is anchored to during back-progress animations. */
public class EdgeSlideBackAnimationHelper extends BackAnimationHelper {
  /**
   * Pixel sizes from resources; each is divided by the view's width or height in applyProgress to
   * get a scale fraction.
   */
  private final float maxShrinkStart;
  private final float maxShrinkEnd;
  private final float maxShrinkY;

  /**
   * Resolves START and END against the view's layout direction before testing, so START checked
   * for LEFT passes in left-to-right layouts but fails in right-to-left ones.
   */
  private boolean hasAbsoluteGravity(int gravity, int toCheck) {
    return (GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view)) & toCheck)
        == toCheck;
  }

  /**
   * The margin on the anchored side is added to the slide distance so the view clears the screen
   * edge; plain LayoutParams count as no margin.
   */
  private int getHorizontalMargin(boolean anchorLeftOfView) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
      return anchorLeftOfView ? marginParams.leftMargin : marginParams.rightMargin;
    }
    return 0;
  }

  public EdgeSlideBackAnimationHelper(View view) {
    super(view);
    Resources res = view.getResources();
    maxShrinkStart = res.getDimension(DimenIds.edgeMaxShrinkStart);
    maxShrinkEnd = res.getDimension(DimenIds.edgeMaxShrinkEnd);
    maxShrinkY = res.getDimension(DimenIds.edgeMaxShrinkY);
  }

  /** Animate restoring the view to its scale after going back. */
  public void cancelBackAnimation() {
    // cancelBackProgress also clears the stored event; with none stored there is nothing to undo.
    if (super.cancelBackProgress() == null) {
      return;
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f));
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      // Children get both scales reset because applyProgress sets both on them.
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_X, 1.0f),
            ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1.0f));
      }
    }
    // shortDuration comes from the theme, with a fallback of 100 ms.
    animatorSet.setDuration(shortDuration);
    animatorSet.start();
  }

  /** Animate sliding away the view and run the endAction parameter at the end. */
  public void animateSlideOut(
      BackEventCompat backEvent,
      int swipeEdge,
      Animator.AnimatorListener endAction,
      ValueAnimator.AnimatorUpdateListener updateAction) {
    // A gesture from the left screen edge counts as seeking forward.
    boolean isSeekingForward = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
    boolean isSwipingRight = hasAbsoluteGravity(swipeEdge, Gravity.LEFT);

    // Uses the currently scaled width: width 400, scaleX 0.9 and margin 16 give 376 px, so a
    // left-anchored view moves to -376.
    float viewWidth = view.getWidth() * view.getScaleX() + getHorizontalMargin(isSwipingRight);
    float transX = isSwipingRight ? -viewWidth : viewWidth;
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, transX);
    if (updateAction != null) {
      animator.addUpdateListener(updateAction);
    }
    animator.setInterpolator(new BackInterpolator());
    // The duration is chosen from maxDuration and mediumDuration according to how far the gesture
    // had progressed.
    animator.setDuration(MotionMath.lerpInt(this.maxDuration, this.mediumDuration, backEvent.getProgress()));
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Once off screen, the view is returned to zero translation and unscaled progress, so
            // it is at rest if shown again.
            view.setTranslationX(0);
            applyProgress(0, isSeekingForward, swipeEdge);
          }
        });
    if (endAction != null) {
      animator.addListener(endAction);
    }
    animator.start();
  }

  /**
   * Must come before onUpdateBackProgress, whose updates are skipped while no event is stored.
   */
  public void onStartBackProgress(BackEventCompat backEvent) {
    startBackProgress(backEvent);
  }

  /** Set the preview's scale based on the edge you are swiping from. */
  public void applyProgress(float progress, boolean isSeekingForward, int swipeEdge) {
    // The eased value, not the raw gesture progress, drives every scale below.
    progress = interpolate(progress);
    boolean isSwipingRight = hasAbsoluteGravity(swipeEdge, Gravity.LEFT);
    // True when the swipe edge and the anchor agree (left swipe on a left-anchored view, or
    // neither): the view then grows in X, otherwise it shrinks.
    boolean shouldScaleForward = isSeekingForward == isSwipingRight;
    int viewX = view.getWidth();
    int viewY = view.getHeight();
    // Before layout, width or height is 0 and the divisions below would be by zero.
    if (viewX <= 0 || viewY <= 0) {
      return;
    }
    // Calculate the max scale factor for both the x-axis and the y-axis.
    float maxShrinkStartByWidth = maxShrinkStart / viewX;
    float maxShrinkEndByWidth = maxShrinkEnd / viewX;
    float maxShrinkYByHeight = maxShrinkY / viewY;
    // Pivot on the left edge for left-gravity views, otherwise on the right edge.
    float rootPivotX = isSwipingRight ? 0 : viewX;
    view.setPivotX(rootPivotX);
    float progressX =
        MotionMath.lerp(
            0F,
            shouldScaleForward ? maxShrinkEndByWidth : -maxShrinkStartByWidth,
            progress);
    float scaleX = 1 + progressX;
    view.setScaleX(scaleX);
    float progressY = MotionMath.lerp(0F, maxShrinkYByHeight, progress);
    float scaleY = 1 - progressY;
    view.setScaleY(scaleY);
    // Children are counter-scaled so they end up scaled uniformly.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View child = viewGroup.getChildAt(i);
        // Places each child's pivot on the parent's pivot edge and top, expressed in the child's
        // own coordinates, so children scale about the same corner as the parent.
        child.setPivotX(
            isSwipingRight ? viewX - child.getRight() + child.getWidth() : -child.getLeft());
        child.setPivotY(-child.getTop());
        // When the parent grows in X, children shrink by the same fraction to keep their content
        // near its original width.
        float childVisibleXProgress = shouldScaleForward ? (1 - progressX) : 1;
        float childScaleY;
        if (scaleY != 0) {
          // Makes the child's combined Y scale equal its combined X scale: parent 1.04 by 0.98 and
          // child X 0.96 give child Y about 1.019, so both totals are about 0.998.
          childScaleY = scaleX / scaleY * childVisibleXProgress;
        } else {
          // scaleY is 0 only when maxShrinkY equals the view height; 1 then avoids dividing by
          // zero.
          childScaleY = 1;
        }
        child.setScaleX(childVisibleXProgress);
        child.setScaleY(childScaleY);
      }
    }
  }

  public void onUpdateBackProgress(BackEventCompat backEvent, int swipeEdge) {
    if (super.updateBackProgress(backEvent) == null) {
      return;
    }
    // Recomputed on each event from that event's own swipe edge.
    boolean isSeekingForward = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
    applyProgress(backEvent.getProgress(), isSeekingForward, swipeEdge);
  }
}
