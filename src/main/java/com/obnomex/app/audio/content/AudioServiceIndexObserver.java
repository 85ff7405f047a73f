/*
 * Observer that casts each value to Integer and passes it to updateDownloadProgress on the section
 * issue view holder given at construction.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioServiceIndexObserver implements Observer {
	public final AudioContentAdapter.SectionIssueViewHolder handler;

	public AudioServiceIndexObserver(AudioContentAdapter.SectionIssueViewHolder audioPlaybackHandler) {
		this.handler = audioPlaybackHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updateDownloadProgress((Integer) obj);
	}
}
