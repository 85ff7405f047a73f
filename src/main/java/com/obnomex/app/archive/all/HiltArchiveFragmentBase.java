/*
 * Adds Hilt injection to AllArchiveFragment. A component-aware wrapper replaces the fragment's
 * context. A FragmentComponentManager is created lazily under double-checked locking. Injection
 * runs once from onAttach. Both onAttach overloads build the wrapper before calling inject. inject
 * casts generatedComponent() to FragmentInjector and this to AllArchiveFragment, so only an
 * AllArchiveFragment can be injected. getContext, the view model factory and the layout inflater
 * all hand out the wrapped, component-aware versions.
 */
package com.obnomex.app.archive.all;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.InsetsAwareFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltArchiveFragmentBase extends InsetsAwareFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once from the host context and then reused. getContext returns it, and
     * onAttach(Activity) checks which activity it belongs to.
     */
    private ContextWrapper contextWrapper;
    // When set, getContext() builds the wrapper even while the fragment has no host context.
    private boolean contextReady;
    /**
     * volatile so that the unlocked null check in generatedComponent sees a fully built manager
     * published by another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set by inject, so that a later onAttach call does not inject a second time.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper, and later calls keep the existing one.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Creates the component manager once, thread safe.
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and the flag off, returns null, as a detached fragment would,
        // instead of wrapping a null context.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models are created through Hilt's fragment
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a re-entrant call during injection returns at once.
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((AllArchiveFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Stops with an error if an existing wrapper belongs to a different activity than the one
        // now attaching.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a Hilt wrapper context, so views inflated by this fragment see
        // the component-aware context.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
