/*
 * Hilt base for PlayerActivity: the constructor registers a context-available listener that
 * triggers injection, and generatedComponent builds the ActivityComponentManager lazily under a
 * lock. inject casts the component to PlayerActivityComponent and injects, guarded by a flag so it
 * runs once.
 */
package com.obnomex.app.audio.player;

import androidx.lifecycle.ViewModelProvider;
import com.obnomex.audio.gui.FullPlayerActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_PlayerActivity
        extends FullPlayerActivity
        implements dagger.hilt.internal.GeneratedComponentManager {

    private final Object componentManagerLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    Hilt_PlayerActivity() {
        // Defers injection until the activity has a context; HiltPlayerActivityCallback then calls
        // inject.
        addOnContextAvailableListener(new HiltPlayerActivityCallback(this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Marked before injecting, so later calls return at once even if this one threw.
        if (!injected) {
            injected = true;
            ((PlayerActivityComponent) generatedComponent()).injectPlayerActivity(
                    (PlayerActivity) this);
        }
    }
}
