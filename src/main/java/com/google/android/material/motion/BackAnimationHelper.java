package com.google.android.material.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.resources.AttrIds;

/**
 * Tracks one back gesture: the stored event is set on start, replaced on each update and cleared
 * on cancel or finish. A null event means no gesture is active.
 */
public abstract class BackAnimationHelper {
  protected final int maxDuration;
  protected final int mediumDuration;
  protected final int shortDuration;
  private final TimeInterpolator interpolator;

  private BackEventCompat backEvent;

  protected final View view;

  public BackAnimationHelper(View view) {
    this.view = view;
    Context context = view.getContext();
    // The fallback curve and the durations of 300, 150 and 100 apply only when the theme does not
    // define the attribute.
    this.interpolator =
        MotionUtils.resolveThemeInterpolator(
            context,
            AttrIds.motionInterpolator,
            PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
    this.maxDuration = MotionUtils.resolveThemeDuration(context, AttrIds.maxDuration, 300);
    this.mediumDuration = MotionUtils.resolveThemeDuration(context, AttrIds.mediumDuration, 150);
    this.shortDuration = MotionUtils.resolveThemeDuration(context, AttrIds.shortDuration, 100);
  }

  /* Applies the theme interpolator to the raw back progress. */
  public float interpolate(float linearProgress) {
    return interpolator.getInterpolation(linearProgress);
  }

  /**
   * Starts back progress animation.
   *
   * @param backEvent the event that started the back gesture.
   */
  protected void startBackProgress(BackEventCompat backEvent) {
    this.backEvent = backEvent;
  }

  /**
   * Updates back progress animation.
   *
   * @param backEvent the latest back event.
   * @return the previously stored back event.
   */
  protected BackEventCompat updateBackProgress(BackEventCompat backEvent) {
    // The new event is still stored after the warning, and null is returned, so callers can skip
    // an update that had no matching start.
    if (this.backEvent == null) {
      Log.w("MaterialBackHelper", "Must call startBackProgress() before updateBackProgress()");
    }
    BackEventCompat oldEvent = this.backEvent;
    this.backEvent = backEvent;
    return oldEvent;
  }

  /** Cancels back progress animation. */
  protected BackEventCompat cancelBackProgress() {
    if (this.backEvent == null) {
      Log.w(
          "MaterialBackHelper",
          "Must call startBackProgress() and updateBackProgress() before cancelBackProgress()");
    }
    BackEventCompat oldEvent = this.backEvent;
    // Clearing here makes a second cancel return null and log the warning again.
    this.backEvent = null;
    return oldEvent;
  }

  /**
   * Clears the stored back event.
   *
   * @return Returns the back event that contains the latest progress.
   */
  public BackEventCompat finishBackProgress() {
    // Unlike cancel, this clears without a warning, so it is safe to call when no gesture was
    // started.
    BackEventCompat oldEvent = this.backEvent;
    this.backEvent = null;
    return oldEvent;
  }
}
