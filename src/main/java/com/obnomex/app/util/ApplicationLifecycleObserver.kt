/*
 * Logs a debug line when the observed lifecycle reaches ON_START or ON_STOP. It has no other
 * effect.
 */
package com.obnomex.app.util

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationLifecycleObserver: LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Log.d("ApplicationLifecycleObserver", "onMoveToBackground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Log.d("ApplicationLifecycleObserver", "onMoveToForeground")
    }
}
