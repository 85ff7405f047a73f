/*
 * Mapping function that casts each input to a raw List and returns
 * AudioContentViewModel.findSelectedSection's result for it and the stored view model.
 */
package com.obnomex.app.audio.content;

import java.util.List;

public final class AudioContentListTransform implements androidx.arch.core.util.Function {
	public final AudioContentViewModel viewModel;

	public AudioContentListTransform(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final Object apply(Object obj) {
		return AudioContentViewModel.findSelectedSection(this.viewModel, (List) obj);
	}
}
