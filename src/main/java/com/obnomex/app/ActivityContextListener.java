package com.obnomex.app;

import android.content.Context;

/** Injects the activity once its context becomes available. */
class ActivityContextListener implements androidx.activity.m.b_2 {
  final Hilt_MainActivity activity;

  ActivityContextListener(Hilt_MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(Context context) {
    activity.injectIfNeeded();
  }
}
