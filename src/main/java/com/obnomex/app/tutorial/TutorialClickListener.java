/*
 * Click listener that calls onCloseClicked on its tutorial fragment with the clicked view each
 * time it fires.
 */
package com.obnomex.app.tutorial;

import android.view.View;

public final class TutorialClickListener
implements View.OnClickListener {
    public final TutorialFragment fragment;

    public TutorialClickListener(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onCloseClicked(view);
    }
}
