/*
 * Dispatches lifecycle events to an ApplicationLifecycleObserver. ON_START calls
 * onMoveToForeground, ON_STOP calls onMoveToBackground, and every other event does nothing. When a
 * MethodCallsLogger is supplied, each call runs only if the logger's approveCall returns true for
 * that method name and call type 1.
 */
package com.obnomex.app.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplicationLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final ApplicationLifecycleObserver observer;

    ApplicationLifecycleObserver_LifecycleAdapter(ApplicationLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing here handles the any-event pass, so it returns at once.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                observer.onMoveToForeground();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                observer.onMoveToBackground();
            }
            return;
        }

    }
}
