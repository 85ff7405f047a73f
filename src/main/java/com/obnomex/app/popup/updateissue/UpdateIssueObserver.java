package com.obnomex.app.popup.updateissue;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;

/**
 * Adapts a callback to LiveData.
 */
public final class UpdateIssueObserver implements Observer {
    public final l callback;

    public UpdateIssueObserver(l callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object t) {
        l callback = this.callback;
        callback.o(t);
    }
}
