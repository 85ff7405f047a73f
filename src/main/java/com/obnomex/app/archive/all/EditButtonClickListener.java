/*
 * Each click calls toggleDownloadedOnly(true) and then editButtonClicked on the fragment's view
 * model, always in that order.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class EditButtonClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public EditButtonClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Runs first, so editButtonClicked already sees the flag set to true.
        this.fragment.getViewModel().toggleDownloadedOnly(true);
        this.fragment.getViewModel().editButtonClicked();
    }
}
