/*
 * Relays each DownloadState that a LiveData emits to updateStatus on the held view holder, which
 * is passed both as the receiver and as the first argument.
 */
package com.obnomex.app.audio.list;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

public final class OptionsItemObserver implements Observer {
    public final AudioIssueAdapter.AudioIssueViewHolder holder;

    public OptionsItemObserver(AudioIssueAdapter.AudioIssueViewHolder audioIssueViewHolder) {
        this.holder = audioIssueViewHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of any other type makes the cast throw ClassCastException.
        this.holder.updateStatus(this.holder, (DownloadState) obj);
    }
}
