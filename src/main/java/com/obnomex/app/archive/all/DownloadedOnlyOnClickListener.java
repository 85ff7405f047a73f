/*
 * Each click calls toggleDownloadedOnly(true) on the fragment's view model, which is fetched at
 * click time rather than stored.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class DownloadedOnlyOnClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public DownloadedOnlyOnClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().toggleDownloadedOnly(true);
    }
}
