/*
 * Adds Hilt injection to HtmlReaderFragment2 for HtmlReaderNoHeaderFragment. It lazily builds a
 * FragmentComponentManager, hands out a wrapped context and a wrapped inflater, and injects
 * through HtmlReaderNoHeaderFragmentComponent on the first attach. The inject step casts this
 * object to HtmlReaderNoHeaderFragment, so it works only for that type. ViewModels come from
 * Hilt's fragment factory, which wraps the superclass's factory.
 */
package com.obnomex.app.htmlreader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltHtmlReaderNoHeaderFragment extends HtmlReaderFragment2 implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * Volatile so that the double-checked initialisation in generatedComponent is visible across
     * threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Makes inject idempotent, because both onAttach overloads call it.
     */
    private boolean injected = false;

    /**
     * Null until the first getContext or onAttach, then fixed for the fragment's lifetime.
     */
    private ContextWrapper contextWrapper;

    /**
     * The FragmentGetContextFix check captured when the wrapper is made. When it returns true,
     * getContext returns the wrapper even while detached.
     */
    private boolean hasWrappedContext;

    @Override
    public final Object generatedComponent() {
        // The first check avoids locking on every call; the second, done under the lock, stops a
        // duplicate manager from being created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    private void initializeComponentContext() {
        if (contextWrapper == null) {
            // Only the first call wraps the context; every later attach keeps this same wrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasWrappedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the flag recorded above is true.
        if (super.getContext() == null && !hasWrappedContext) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        // The superclass runs first so that super.getContext() is available for wrapping.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Throws IllegalStateException when an existing wrapper belongs to an activity other than
        // the one now attaching.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so that inflated views see this fragment's component context.
        return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a call that re-enters does not inject a second time.
            injected = true;
            ((HtmlReaderNoHeaderFragmentComponent) generatedComponent()).injectHtmlReaderNoHeaderFragment((HtmlReaderNoHeaderFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the superclass's factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
