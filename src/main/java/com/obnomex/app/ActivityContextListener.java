/*
 * Hands the context-available callback to the held activity's injectIfNeeded, so injection is
 * attempted as soon as a context exists.
 */
package com.obnomex.app;

import android.content.Context;

/** Injects the activity once its context becomes available. */
class ActivityContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
  final Hilt_MainActivity activity;

  ActivityContextListener(Hilt_MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    activity.injectIfNeeded();
  }
}
