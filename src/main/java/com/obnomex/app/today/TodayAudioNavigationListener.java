/*
 * On click, finds the NavController that hosts the fragment and navigates along the audio action
 * with no arguments or navigation options.
 */
package com.obnomex.app.today;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

public final class TodayAudioNavigationListener implements View.OnClickListener {
    public final TodayFragment fragment;

    public TodayAudioNavigationListener(TodayFragment todayFragment) {
        this.fragment = todayFragment;
    }

    @Override
    public final void onClick(View view) {
        // findNavController throws IllegalStateException if the fragment is not inside a
        // navigation host.
        NavController controller = NavHostFragment.findNavController(this.fragment);
        controller.navigate(R.id.action_navigate_to_audio, null, null);
    }
}
