/*
 * Each click calls toastClicked on the view model of the held fragment, looked up at click time.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class ToastClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public ToastClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().toastClicked();
    }
}
