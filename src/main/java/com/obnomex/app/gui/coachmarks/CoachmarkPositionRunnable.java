/*
 * Stores a coachmark layout, a target view, a coachmark view and an integer position. run() passes
 * them to CoachmarkLayout.positionCoachmark, so placing the coachmark can be queued as a Runnable
 * and done later.
 */
package com.obnomex.app.gui.coachmarks;

import android.view.View;

public final class CoachmarkPositionRunnable implements Runnable {
    public final CoachmarkLayout coachmarkLayout;

    public final View targetView;
    public final View coachmarkView;

    public final int position;

    public CoachmarkPositionRunnable(CoachmarkLayout coachmarkLayout, View view, View view2, int i) {
        this.coachmarkLayout = coachmarkLayout;
        this.targetView = view;
        this.coachmarkView = view2;
        this.position = i;
    }

    @Override
    public final void run() {
        CoachmarkLayout.positionCoachmark(this.coachmarkLayout, this.targetView, this.coachmarkView, this.position);
    }
}
