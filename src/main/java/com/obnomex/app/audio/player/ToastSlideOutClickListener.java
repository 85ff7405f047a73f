package com.obnomex.app.audio.player;

import android.view.View;

/**
 * On any click, whatever view was clicked, slides the stored view down by its current height and
 * then runs ToastHideRunnable; a height of 0 means no movement.
 */
public final class ToastSlideOutClickListener implements android.view.View.OnClickListener {

    public final android.view.View toastView;

    public ToastSlideOutClickListener(android.view.View view) {
        this.toastView = view;
    }

    @Override
    public final void onClick(View view) {
        this.toastView.animate().translationY(this.toastView.getHeight()).withEndAction(new ToastHideRunnable(this.toastView));
    }
}
