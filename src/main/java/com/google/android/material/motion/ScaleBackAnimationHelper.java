/*
 * Shrinks a view toward its bottom edge while a system back gesture runs. onStartBackProgress
 * stores the first event, and onUpdateBackProgress feeds later progress into applyProgress. On
 * commit, animateBackCommit slides the view down by its scaled height and then resets it. On
 * cancel, either cancelBackAnimation, which also clears the stored event, or animateBackCancel,
 * which leaves it in place and times itself by progress, animates scales back to 1 using the
 * shared restore animator.
 */
package com.google.android.material.motion;

import anim.MotionMath;
import interpolator.BackInterpolator;
import resources.DimenIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;

/** Scales the view for back-progress animations. */
public class ScaleBackAnimationHelper extends BackAnimationHelper {
  /**
   * Pixel shrink amounts, divided by the view's width and height in applyProgress.
   */
  private final float maxShrinkX;
  private final float maxShrinkY;

  /**
   * Children only get SCALE_Y restored because applyProgress sets only their Y scale; callers set
   * the duration.
   */
  private Animator createScaleAnimator() {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f));
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1.0f));
      }
    }
    animatorSet.setInterpolator(new BackInterpolator());
    return animatorSet;
  }

  public ScaleBackAnimationHelper(View view) {
    super(view);
    Resources res = view.getResources();
    maxShrinkX = res.getDimension(DimenIds.scaleMaxShrinkX);
    maxShrinkY = res.getDimension(DimenIds.scaleMaxShrinkY);
  }

  /** Animate restoring the view to its pre-back state. */
  public void cancelBackAnimation() {
    // cancelBackProgress clears the stored event; if none was stored there is nothing to restore.
    if (super.cancelBackProgress() == null) {
      return;
    }
    Animator animator = createScaleAnimator();
    animator.setDuration(shortDuration);
    animator.start();
  }

  /** Animate scaling away the view and run the endAction parameter at the end. */
  public void animateBackCommit(
      BackEventCompat backEvent, Animator.AnimatorListener endAction) {
    // Moves down by the visible height, for example 760 px for height 800 at scaleY 0.95, taking
    // it past its bottom edge.
    float transY = view.getHeight() * view.getScaleY();
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, transY);
    animator.setInterpolator(new BackInterpolator());
    animator.setDuration(MotionMath.lerpInt(this.maxDuration, this.mediumDuration, backEvent.getProgress()));
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Resets position and scale after the slide so the view is back to rest if reused.
            view.setTranslationY(0);
            applyProgress(0);
          }
        });
    if (endAction != null) {
      animator.addListener(endAction);
    }

    animator.start();
  }

  /** Animate restoring the predictive back preview and notify endAction. */
  public void animateBackCancel(
      BackEventCompat backEvent, Animator.AnimatorListener endAction) {
    Animator animator = createScaleAnimator();
    // The duration is chosen from maxDuration and mediumDuration according to the gesture's
    // progress, unlike the fixed shortDuration in cancelBackAnimation.
    animator.setDuration(MotionMath.lerpInt(this.maxDuration, this.mediumDuration, backEvent.getProgress()));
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

  /** Set the preview's scale from the back progress. */
  public void applyProgress(float progress) {
    // Every scale below is derived from the eased value.
    progress = interpolate(progress);
    float viewX = view.getWidth();
    float viewY = view.getHeight();
    // Width or height of 0 before layout would make the divisions below divide by zero.
    if (viewX <= 0 || viewY <= 0) {
      return;
    }
    // Calculate the max scale factor for both the x-axis and the y-axis.
    float maxShrinkXByWidth = maxShrinkX / viewX;
    float maxShrinkYByHeight = maxShrinkY / viewY;
    float progressX = MotionMath.lerp(0F, maxShrinkXByWidth, progress);
    float progressY = MotionMath.lerp(0F, maxShrinkYByHeight, progress);
    float scaleX = 1 - progressX;
    float scaleY = 1 - progressY;
    view.setScaleX(scaleX);
    // The Y pivot sits on the bottom edge, so the view shrinks upward from it.
    view.setPivotY(viewY);
    view.setScaleY(scaleY);
    // Children are counter-scaled so they end up scaled uniformly.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View child = viewGroup.getChildAt(i);
        // Pivoting children on the parent's top keeps them aligned with the parent's top while it
        // shrinks.
        child.setPivotY(-child.getTop());
        // Makes the child's combined Y scale equal scaleX: 0.95 / 0.98 is about 0.969, and 0.98 ×
        // 0.969 is about 0.95.
        float childScaleY = scaleY != 0 ? scaleX / scaleY : 1;
        child.setScaleY(childScaleY);
      }
    }
  }

  public void onUpdateBackProgress(BackEventCompat backEvent) {
    // An update with no stored event is only recorded, not drawn.
    if (super.updateBackProgress(backEvent) == null) {
      return;
    }
    applyProgress(backEvent.getProgress());
  }
}
