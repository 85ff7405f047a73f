/*
 * Base for MainActivity that lazily creates one ActivityComponentManager per instance, sends
 * default view-model creation through Hilt, and injects MainActivity at most once through
 * injectIfNeeded.
 */
package com.obnomex.app;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.p4p.core.P4PBaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_MainActivity
extends P4PBaseActivity
implements dagger.hilt.internal.GeneratedComponentManager {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_MainActivity() {
        this.addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // manager, and the recheck under componentLock keeps two threads from each creating one.
        if (this.componentManager == null) {
            Object object = this.componentLock;
            synchronized (object) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass's default factory is handed to Hilt as the factory it wraps.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void injectIfNeeded() {
        // The flag is set before injecting, so a later call skips injection even if it arrives
        // while injection is running.
        if (!this.injected) {
            this.injected = true;
            ((MainActivityInjector)this.generatedComponent()).injectMainActivity((MainActivity)this);
        }
    }
}
