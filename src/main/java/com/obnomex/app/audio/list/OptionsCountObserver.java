/*
 * Forwards each Integer that a LiveData emits to the view holder's updateProgress, passing the
 * same holder both as the receiver and as the first argument.
 */
package com.obnomex.app.audio.list;

import androidx.lifecycle.Observer;

public final class OptionsCountObserver implements Observer {
    public final AudioIssueAdapter.AudioIssueViewHolder holder;

    public OptionsCountObserver(AudioIssueAdapter.AudioIssueViewHolder audioIssueViewHolder) {
        this.holder = audioIssueViewHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.updateProgress(this.holder, (Integer) obj);
    }
}
