/*
 * Adds Hilt field injection to a dialog fragment. Attaching wraps the host context, lazily builds
 * one fragment component under a lock, and injects UpdateIssuePopUpFragment through
 * UpdateIssuePopUpFragmentComponent once. The same wrapper backs getContext, and
 * onGetLayoutInflater wraps the inflater for this component.
 */
package com.obnomex.app.popup.updateissue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.dialog.ActionDialog;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class UpdateIssuePopUpFragmentBase extends ActionDialog implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    /**
     * Volatile so the check outside the lock in generatedComponent only sees a fully constructed
     * manager.
     */
    private volatile FragmentComponentManager component;
    private final Object componentLock = new Object();
    private boolean contextReady;
    /**
     * Both attach overloads call inject, so this flag keeps injection to one run per instance.
     */
    private boolean injected = false;

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((UpdateIssuePopUpFragmentComponent) generatedComponent()).inject((UpdateIssuePopUpFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Starts true, so a first attach with no wrapper always passes. Only a kept wrapper from a
        // different activity clears it.
        boolean sameContext = true;
        if (this.componentContext != null && FragmentComponentManager.findActivity(this.componentContext) != activity) {
            sameContext = false;
        }
        // Throws IllegalStateException when the flag is false, because the wrapper is never
        // rebuilt for a new host.
        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            synchronized (this.componentLock) {
                // Rechecked under the lock so two threads that both saw null do not each create a
                // manager.
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: once detached, super.getContext() is null. With contextReady false this returns
        // null; with it true it returns the earlier wrapper unchanged.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt-known ViewModels come from this fragment's component; others use the default
        // factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapper bound to this fragment instead of the plain host
        // context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
