/*
 * Forwards each click to the static TutorialPagePushFragment.onContinueClick, passing the fragment
 * stored at construction and the clicked view.
 */
package com.obnomex.app.tutorial.push;

import android.view.View;

public final class PushTutorialClickListener implements View.OnClickListener {
  public final TutorialPagePushFragment fragment;

  public PushTutorialClickListener(TutorialPagePushFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    TutorialPagePushFragment.onContinueClick(fragment, view);
  }
}
