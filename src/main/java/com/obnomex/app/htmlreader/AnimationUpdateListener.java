/*
 * Forwards every update frame of a ValueAnimator to the fragment's applyTint, passing the animator
 * itself; the listener keeps no state of its own.
 */
package com.obnomex.app.htmlreader;

import android.animation.ValueAnimator;

import org.jetbrains.annotations.NotNull;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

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
        // Called once per animation frame; all of the tint logic lives in the fragment.
        fragment.applyTint(animator);
    }

    //==============
    // Constructors
    //==============

    public AnimationUpdateListener(HtmlReaderFragment2 fragment) {
        // The fragment stays referenced for as long as the animator holds this listener.
        this.fragment = fragment;
    }
}
