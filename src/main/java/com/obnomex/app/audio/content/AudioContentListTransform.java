package com.obnomex.app.audio.content;

import java.util.List;

/**
 * Casts the input to a raw List; null passes the cast through to findSelectedSection.
 */
public final class AudioContentListTransform implements b.b.a.c.a {
	public final AudioContentViewModel viewModel;

	public AudioContentListTransform(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final Object a(Object obj) {
		return AudioContentViewModel.findSelectedSection(this.viewModel, (List) obj);
	}
}
