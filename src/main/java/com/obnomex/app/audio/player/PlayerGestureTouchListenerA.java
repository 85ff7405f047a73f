package com.obnomex.app.audio.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Routes every touch on the view to FullPlayerFragment.onExoPauseButtonTouch with the stored
 * GestureDetector; the boolean it returns tells the view whether the touch was consumed.
 */
public final class PlayerGestureTouchListenerA implements android.view.View.OnTouchListener {

    public final android.view.GestureDetector gestureDetector;

    public PlayerGestureTouchListenerA(android.view.GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FullPlayerFragment.onExoPauseButtonTouch(this.gestureDetector, view, motionEvent);
    }
}
