/*
 * Mapping function that casts each input to a raw List and returns
 * AudioContentViewModel.findSelectedIssue's result for it and the stored view model.
 */
package com.obnomex.app.audio.content;

import java.util.List;

public final class AudioContentListTransformC implements androidx.arch.core.util.Function {
	public final AudioContentViewModel viewModel;

	public AudioContentListTransformC(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final Object apply(Object obj) {
		return AudioContentViewModel.findSelectedIssue(this.viewModel, (List) obj);
	}
}
