/*
 * Gives the fragment a Hilt fragment component and injects AudioContentFragment into it once it
 * attaches. Both onAttach overloads first build the component context wrapper and then call
 * inject, and the injected flag limits injection to one run. getContext, onGetLayoutInflater and
 * the view-model factory hand out component-aware versions in place of the plain ones. The
 * component manager is built lazily on first use under a lock, and inject needs this instance to
 * be an AudioContentFragment or the cast fails.
 */
package com.obnomex.app.audio.content;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import com.obnomex.app.gui.InsetsAwareFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltAudioContentFragment
        extends InsetsAwareFragment
        implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Built on the first attach from the base context and kept afterwards, even once the base
     * context is gone.
     */
    private ContextWrapper componentContext;
    /**
     * Set once, together with componentContext, from FragmentGetContextFix. When true, getContext() builds the
     * wrapper even though the base context is null.
     */
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each building one.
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
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Example: after detach the base context is null; with the flag false this returns null,
        // and with it true it returns the wrapper kept from attach.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((AudioContentFragmentInjector) generatedComponent()).injectAudioContentFragment(
                    (AudioContentFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Re-attaching to a different activity would leave the wrapper bound to the old one, so
        // the check fails in that case; a first attach passes because the wrapper is still null.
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
        // Inflating through the cloned inflater gives views a context wrapper tied to this
        // fragment, so they can reach its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
