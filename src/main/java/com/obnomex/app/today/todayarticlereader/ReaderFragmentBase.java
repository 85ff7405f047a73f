/*
 * Hilt base for the article reader fragment. Either onAttach overload builds a context wrapper and
 * then calls inject, which fetches the lazily built component, casts it to ReaderComponent and
 * injects TodayArticleReaderFragment a single time. getContext and onGetLayoutInflater hand out
 * wrapped contexts, and the default ViewModel factory goes through DefaultViewModelFactories.
 */
package com.obnomex.app.today.todayarticlereader;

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

public abstract class ReaderFragmentBase
extends InsetsAwareFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built from the base context on first need and kept afterwards; onAttach(Activity) checks its
     * activity against the one now attaching.
     */
    private ContextWrapper componentContext;
    /**
     * Taken from FragmentGetContextFix when the wrapper is built; when true, getContext returns
     * the wrapper even while the base context is null.
     */
    private boolean contextReady;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully published manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set before injecting, so repeated attaches inject only once.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // lazily created once, guarded by double-checked locking
        if (this.componentManager == null) {
            Object object = this.componentLock;
            synchronized (object) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, with the fix flag false, null is returned instead of building a wrapper
        // from a missing context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        this.initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ReaderComponent)this.generatedComponent()).inject((TodayArticleReaderFragment)this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // True when no wrapper exists yet or when FragmentComponentManager.findActivity of the existing one is this same activity,
        // compared by reference.
        boolean bl2 = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity;
        // A wrapper tied to another activity means a reattach with a different context, and this
        // check fails.
        Preconditions.checkState(bl2, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a wrapper around this inflater, not the plain one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
