/*
 * Runnable that hides the stored view by setting visibility 8, which is View.GONE, so the view
 * also stops taking layout space.
 */
package com.obnomex.app;

import android.view.View;

public final class HideViewRunnable
implements Runnable {
    public final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(8);
    }
}
