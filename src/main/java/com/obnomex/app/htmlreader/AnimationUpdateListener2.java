/*
 * Forwards each ValueAnimator frame to the fragment's applyTint, exactly as
 * AnimationUpdateListener does; it holds only the fragment reference.
 */
package com.obnomex.app.htmlreader;

import android.animation.ValueAnimator;

import org.jetbrains.annotations.NotNull;

public final class AnimationUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {

    //===========
    // Variables
    //===========

    @NotNull
    public final HtmlReaderFragment2 fragment;

    //================
    // Public Methods
    //================

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Runs on every frame; reading the animated value is left to the fragment.
        fragment.applyTint(animator);
    }

    //==============
    // Constructors
    //==============

    public AnimationUpdateListener2(HtmlReaderFragment2 fragment) {
        // The fragment is kept for as long as this listener is registered.
        this.fragment = fragment;
    }
}
