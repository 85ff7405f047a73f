package com.obnomex.app.audio.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends every touch, with the stored GestureDetector, to FullPlayerFragment.onExoPlayButtonTouch;
 * its return value decides whether the view treats the event as consumed.
 */
public final class PlayerGestureTouchListenerB implements android.view.View.OnTouchListener {

    public final android.view.GestureDetector gestureDetector;

    public PlayerGestureTouchListenerB(android.view.GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FullPlayerFragment.onExoPlayButtonTouch(this.gestureDetector, view, motionEvent);
    }
}
