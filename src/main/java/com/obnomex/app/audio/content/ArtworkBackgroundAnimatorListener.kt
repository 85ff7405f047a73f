/*
 * Puts the artwork-style circle background on the fragment's close icon once an animation it
 * listens to finishes.
 */
package com.obnomex.app.audio.content

import android.animation.Animator
import de.zeit.print.android.R

class ArtworkBackgroundAnimatorListener(private val fragment: AudioContentFragment) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * Only the end callback acts, so a cancelled animation still ends up with this background.
     */
    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.closeIcon.setBackgroundResource(R.drawable.circle_icon_background_artwork)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
