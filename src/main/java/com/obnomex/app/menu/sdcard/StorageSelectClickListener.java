/*
 * Click listener bound to one storage option; a click asks the adapter's view model to migrate to
 * that storage.
 */
package com.obnomex.app.menu.sdcard;

import android.view.View;

import app.download.DownloadMigrator;

public final class StorageSelectClickListener implements View.OnClickListener {
    public final DownloadMigrator.DownloadRequest storage;
    public final SDCardOptionAdapter fragment;

    public StorageSelectClickListener(DownloadMigrator.DownloadRequest storage, SDCardOptionAdapter fragment) {
        this.storage = storage;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Clicking the option that is already selected starts no migration.
        if (!storage.isSelected()) {
            fragment.getViewModel().migrateStorage(storage);
        }
    }
}
