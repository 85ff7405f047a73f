/*
 * Identity mapping for a LiveData list: apply returns the incoming list object itself.
 */
package com.obnomex.app.audio.primary;

import java.util.List;
import java.util.Objects;

public final class AudioListPassthrough implements androidx.arch.core.util.Function {
    public final AudioViewModel viewModel;

    public AudioListPassthrough(AudioViewModel audioViewModel) {
        this.viewModel = audioViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        AudioViewModel audioViewModel = this.viewModel;
        List list = (List) obj;
        // Throws NullPointerException if the view model is null; otherwise the view model has no
        // effect on the result.
        Objects.requireNonNull(audioViewModel);
        return list;
    }
}
