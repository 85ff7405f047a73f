/*
 * Click listener that calls onNextClicked on the tutorial fragment it holds, passing the clicked
 * view, on every click.
 */
package com.obnomex.app.tutorial;

import android.view.View;

public final class TutorialButtonClickListener
implements View.OnClickListener {
    public final TutorialFragment fragment;

    public TutorialButtonClickListener(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onNextClicked(view);
    }
}
