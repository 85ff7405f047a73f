/*
 * Maps the List delivered by a LiveData transformation to whatever findSelectedPodcast returns for
 * the held view model; input that is not a List fails the cast with ClassCastException.
 */
package com.obnomex.app.audio.content;

import java.util.List;

public final class ContentListMapper implements androidx.arch.core.util.Function {

    public final AudioContentViewModel viewModel;

    public ContentListMapper(AudioContentViewModel audioContentViewModel) {
        this.viewModel = audioContentViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        return AudioContentViewModel.findSelectedPodcast(this.viewModel, (List) obj);
    }
}
