/*
 * Each click calls toggleDownloadedOnly(false) on the fragment's view model, which is looked up at
 * click time rather than cached.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class DownloadedOnlyOffClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public DownloadedOnlyOffClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().toggleDownloadedOnly(false);
    }
}
