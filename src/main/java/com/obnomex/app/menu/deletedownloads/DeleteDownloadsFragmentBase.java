/*
 * Hilt support for DeleteDownloadsFragment: it builds the fragment's dependency component on
 * demand, routes getContext and the layout inflater through a wrapper around this fragment, and
 * injects the concrete subclass once. Each onAttach lets the superclass attach first, so a host
 * context exists when the wrapper is built, and then calls inject.
 */
package com.obnomex.app.menu.deletedownloads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.InsetsAwareFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class DeleteDownloadsFragmentBase extends InsetsAwareFragment implements GeneratedComponentManager {
    /**
     * Wrapper around the host context; set on the first attach and never cleared here, so later
     * calls reuse it.
     */
    private ContextWrapper componentContext;
    /**
     * When true, getContext keeps returning the wrapper after the host context is gone.
     */
    private boolean parentContextFlag;
    /**
     * Volatile so threads that skip the lock see a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            parentContextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily creates the component manager with double-checked locking.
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
        // Before any attach this flag is still false, so the result is null.
        if (super.getContext() == null && !parentContextFlag) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Injects the fragment's dependencies only once.
    protected void inject() {
        if (!injected) {
            // Set first so a repeated attach, or both overloads running, does not inject twice.
            injected = true;
            ((DeleteDownloadsFragmentInjector) generatedComponent()).injectDeleteDownloadsFragment((DeleteDownloadsFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // The first attach passes; a later one must reach the activity behind the saved wrapper,
        // or checkState fails with this message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
        // Views inflated by this fragment then see a context wrapped around it, not only the
        // host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
