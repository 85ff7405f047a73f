/*
 * Changes the stored view's visibility when run; the strong reference keeps the view reachable
 * until a pending post runs.
 */
package com.obnomex.app.audio.player;

public final class ViewHideRunnable implements java.lang.Runnable {

    public final android.view.View view;

    public ViewHideRunnable(android.view.View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(8);
    }
}
