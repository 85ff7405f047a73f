/*
 * Update listener that passes the ValueAnimator on every animation frame to
 * AudioContentFragment.onTintAnimationUpdate, which receives the animator itself rather than its
 * value.
 */
package com.obnomex.app.audio.content;

import android.animation.ValueAnimator;

public final class AudioContentAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final AudioContentFragment fragment;

	public AudioContentAnimationListener(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		this.fragment.onTintAnimationUpdate(valueAnimator);
	}
}
