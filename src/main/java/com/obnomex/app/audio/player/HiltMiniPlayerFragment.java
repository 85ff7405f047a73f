/*
 * Supplies MiniPlayerFragment with a lazily built Hilt fragment component and performs its field
 * injection on attach. Each onAttach overload wraps the base context before calling inject, which
 * runs the component's injectMiniPlayerFragment only on the first call. getContext returns the
 * stored wrapper, onGetLayoutInflater clones the inflater onto a fresh wrapper, and the default
 * view-model factory is wrapped by Hilt's fragment factory. The package-private constructor limits
 * subclasses to this package, and inject casts this to MiniPlayerFragment, so other subclasses
 * fail there.
 */
package com.obnomex.app.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltMiniPlayerFragment
        extends Fragment
        implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Created once, on the first call to initializeComponentContext, and never replaced
     * afterwards.
     */
    private ContextWrapper componentContext;
    private final Object componentManagerLock = new Object();
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;
    /**
     * Set once, from FragmentGetContextFix, with componentContext. When true, getContext() wraps even a null base
     * context.
     */
    private boolean disableGetContextFix;

    HiltMiniPlayerFragment() {
    }

    @Override
    public final Object generatedComponent() {
        // The volatile field plus the re-check under componentManagerLock makes concurrent first
        // calls share one FragmentComponentManager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read in the same step as the wrapper, so the flag is false until the fragment has
            // attached at least once.
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before any attach the base context is null and the flag still false, so callers get null
        // rather than a wrapper around nothing.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The super factory is passed in as the fallback, so Hilt only takes over creation for
        // view models it knows how to build.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MiniPlayerFragmentComponent) generatedComponent()).injectMiniPlayerFragment((MiniPlayerFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Fails when the stored wrapper belongs to another activity, which happens if the same
        // fragment instance is attached to a second activity.
        dagger.hilt.internal.Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
