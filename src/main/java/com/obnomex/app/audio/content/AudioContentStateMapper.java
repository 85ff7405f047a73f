package com.obnomex.app.audio.content;

import com.obnomex.app.content.model.AudioIssue;

/**
 * Casts the input to AudioIssue and passes it, with the held view model, to getFirstSectionImageUrl.
 */
public final class AudioContentStateMapper implements androidx.arch.core.util.Function {

    public final AudioContentViewModel viewModel;

    public AudioContentStateMapper(AudioContentViewModel audioContentViewModel) {
        this.viewModel = audioContentViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        return AudioContentViewModel.getFirstSectionImageUrl(this.viewModel, (AudioIssue) obj);
    }
}
