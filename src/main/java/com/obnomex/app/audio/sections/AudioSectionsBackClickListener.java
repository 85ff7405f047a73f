/*
 * Click handler that moves the sections fragment's navigation up one level by calling navigateUp
 * on the controller found for it.
 */
package com.obnomex.app.audio.sections;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AudioSectionsBackClickListener implements View.OnClickListener {
    public final AudioSectionsFragment fragment;

    public AudioSectionsBackClickListener(AudioSectionsFragment audioSectionsFragment) {
        this.fragment = audioSectionsFragment;
    }

    @Override
    public final void onClick(View view) {
        AudioSectionsFragment audioSectionsFragment = this.fragment;
        int position = AudioSectionsFragment.INITIAL_POSITION;
        // Both checks throw NullPointerException if the listener holds a null fragment, before any
        // controller lookup.
        Intrinsics.checkNotNullParameter(audioSectionsFragment, "this$0");
        Intrinsics.checkNotNullParameter(audioSectionsFragment, "$this$findNavController");
        NavController navController = NavHostFragment.findNavController(audioSectionsFragment);
        Intrinsics.checkNotNullExpressionValue(navController, "NavHostFragment.findNavController(this)");
        // The boolean that navigateUp returns, which tells whether navigation happened, is ignored
        // here.
        navController.navigateUp();
    }
}
