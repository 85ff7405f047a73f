/*
 * Update listener that runs on every animation frame, passing the ValueAnimator to
 * AudioContentFragment.onTintAnimationEnd, which receives the animator itself rather than its
 * current value.
 */
package com.obnomex.app.audio.content;

import android.animation.ValueAnimator;

public final class AudioContentFragmentAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final AudioContentFragment fragment;

	public AudioContentFragmentAnimationListener(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		this.fragment.onTintAnimationEnd(valueAnimator);
	}
}
