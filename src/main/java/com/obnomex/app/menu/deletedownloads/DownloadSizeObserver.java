/*
 * Observer that writes each emitted size string into the fragment's secondary info text via the
 * delete_size_info format resource.
 */
package com.obnomex.app.menu.deletedownloads;

import androidx.lifecycle.Observer;

import de.zeit.print.android.R;

public final class DownloadSizeObserver implements Observer {
    public final DeleteDownloadsFragment fragment;

    public DownloadSizeObserver(DeleteDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        String size = (String) value;
        // The size is the template's only format argument.
        fragment.getBinding().infoSecondary.setText(fragment.getString(R.string.delete_size_info, size));
    }
}
