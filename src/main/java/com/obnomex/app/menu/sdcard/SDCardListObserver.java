/*
 * Observer that casts each emitted value to a DownloadRequest array and hands it, with the
 * fragment, to SDCardFragment.updateStorageOptions.
 */
package com.obnomex.app.menu.sdcard;

import androidx.lifecycle.Observer;

import app.download.DownloadMigrator;

public final class SDCardListObserver implements Observer {
    public final SDCardFragment fragment;

    public SDCardListObserver(SDCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        SDCardFragment.updateStorageOptions(fragment, (DownloadMigrator.DownloadRequest[]) value);
    }
}
