/*
 * Restores the plain circle background on the fragment's close icon when an animation ends. The
 * start, cancel and repeat callbacks do nothing.
 */
package com.obnomex.app.audio.content

import android.animation.Animator
import de.zeit.print.android.R

class CircleBackgroundAnimatorListener(private val fragment: AudioContentFragment) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.closeIcon.setBackgroundResource(R.drawable.circle_icon_background)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
