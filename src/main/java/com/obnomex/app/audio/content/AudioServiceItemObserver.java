/*
 * Observer that casts each value to DownloadState and passes it to updateStateVisibility on the
 * section issue view holder; other types throw ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

public final class AudioServiceItemObserver implements Observer {
	public final AudioContentAdapter.SectionIssueViewHolder handler;

	public AudioServiceItemObserver(AudioContentAdapter.SectionIssueViewHolder audioPlaybackHandler) {
		this.handler = audioPlaybackHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updateStateVisibility((DownloadState) obj);
	}
}
