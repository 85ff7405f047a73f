/*
 * Handles clicks on a coachmark control by letting the step callback's onClose() deal with the
 * click. The layout hides itself when there is no callback or onClose() returns false.
 */
package com.obnomex.app.gui.coachmarks;

import android.view.View;

public final class CoachmarkBackClickListener implements View.OnClickListener {
    public final CoachmarkLayout.StepCallback stepCallback;

    public final CoachmarkLayout coachmarkLayout;

    public CoachmarkBackClickListener(CoachmarkLayout.StepCallback stepCallback, CoachmarkLayout coachmarkLayout) {
        this.stepCallback = stepCallback;
        this.coachmarkLayout = coachmarkLayout;
    }

    @Override
    public final void onClick(View view) {
        if (stepCallback == null || !stepCallback.onClose()) {
            coachmarkLayout.hide();
        }
    }
}
