/*
 * Runnable whose only job is to call hideIndicator on the held tutorial fragment whenever it runs.
 */
package com.obnomex.app.tutorial;

public final class TutorialDelayedRunnable
implements Runnable {
    public final TutorialFragment fragment;

    public TutorialDelayedRunnable(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override
    public final void run() {
        this.fragment.hideIndicator();
    }
}
