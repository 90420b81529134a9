package com.google.android.material.motion;

import androidx.activity.BackEventCompat;

/** An interface to update progress to the {@link android.view.View}. */
public interface BackProgressCallback {
  /**
   * Called when a back gesture starts.
   *
   * @param backEvent contains the latest progress event parameters.
   */
  void onBackStarted(BackEventCompat backEvent);

  /**
   * Called when a back gesture progresses.
   *
   * @param backEvent contains the latest progress event parameters.
   */
  void onBackProgressed(BackEventCompat backEvent);

  /** Called when a back gesture is cancelled. */
  void onBackCancelled();

  /** Called when a back gesture is completed. */
  void onBackInvoked();
}
