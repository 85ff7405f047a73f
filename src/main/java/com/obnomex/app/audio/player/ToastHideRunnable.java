/*
 * Used as the end action of ToastSlideOutClickListener's animation, so the view's visibility
 * changes only after it has slid out.
 */
package com.obnomex.app.audio.player;

public final class ToastHideRunnable implements java.lang.Runnable {

    public final android.view.View toastView;

    public ToastHideRunnable(android.view.View view) {
        this.toastView = view;
    }

    @Override
    public final void run() {
        this.toastView.setVisibility(8);
    }
}
