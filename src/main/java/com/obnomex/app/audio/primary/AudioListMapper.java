/*
 * Maps a LiveData list by running it through the function that the view model's mapAudioIssues
 * returns, and it fetches that function again on every apply call.
 */
package com.obnomex.app.audio.primary;

import java.util.List;

public final class AudioListMapper implements androidx.arch.core.util.Function {
    public final AudioViewModel viewModel;

    public AudioListMapper(AudioViewModel audioViewModel) {
        this.viewModel = audioViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        return this.viewModel.mapAudioIssues().invoke((List) obj);
    }
}
