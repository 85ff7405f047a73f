/*
 * Observer that turns each emitted Boolean into the enabled state of the fragment's delete button.
 */
package com.obnomex.app.menu.deletedownloads;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

public final class DeleteEnabledObserver implements Observer {
    public final DeleteDownloadsFragment fragment;

    public DeleteEnabledObserver(DeleteDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        Boolean enabled = (Boolean) value;
        ViewGroup container = fragment.getBinding().deleteButton;
        // A null value fails with NullPointerException when unboxed here.
        container.setEnabled(enabled);
    }
}
