/*
 * Click handler that takes the owning AudioFragment's navigation graph along the audio-issues
 * action when its view is tapped.
 */
package com.obnomex.app.audio.primary;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class AudioIssuesClickListener implements View.OnClickListener {
    public final AudioFragment fragment;

    public AudioIssuesClickListener(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public final void onClick(View view) {
        AudioFragment audioFragment = this.fragment;
        int position = AudioFragment.INITIAL_POSITION;
        // Both checks throw NullPointerException if the captured fragment is null, so the failure
        // happens here and not inside the controller lookup.
        Intrinsics.checkNotNullParameter(audioFragment, "this$0");
        Intrinsics.checkNotNullParameter(audioFragment, "$this$findNavController");
        NavController navController = NavHostFragment.findNavController(audioFragment);
        Intrinsics.checkNotNullExpressionValue(navController, "NavHostFragment.findNavController(this)");
        // The two null arguments mean no argument bundle and no extra navigation options.
        navController.navigate(R.id.action_navigate_to_audio_issues, null, null);
    }
}
