/*
 * Stateless singleton mapping function that turns an AudioIssue into its artwork URL, and returns
 * null for a null input instead of throwing.
 */
package com.obnomex.app.audio.content;

import com.obnomex.app.content.model.AudioIssue;

public final class ArtworkUrlMapper implements androidx.arch.core.util.Function {
	public static final ArtworkUrlMapper INSTANCE = new ArtworkUrlMapper();

	private ArtworkUrlMapper() {
	}

	@Override
	public final Object apply(Object obj) {
		AudioIssue audioIssue = (AudioIssue) obj;
		if (audioIssue != null) {
			return audioIssue.getArtworkUrl();
		}
		return null;
	}
}
