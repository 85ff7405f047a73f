/*
 * Hilt base for FullPlayerFragment: it owns the fragment component manager, a component-aware
 * context wrapper and the one-time injection. getComponentManager builds the manager lazily
 * through the overridable createComponentManager, and generatedComponent and componentManager both
 * go through it. Attaching builds the wrapper and then injects through PlayerFragmentComponent,
 * guarded by the injected flag, so repeated attaches inject once. getContext, the layout inflater
 * and the view-model factory all expose the component-aware versions.
 */
package com.obnomex.app.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import com.obnomex.app.gui.InsetsAwareFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltPlayerFragment
        extends InsetsAwareFragment
        implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Holds the wrapper from the first attach; it outlives detach, which is what lets getContext
     * return it later when the flag allows.
     */
    private ContextWrapper componentContext;
    private final Object componentManagerLock = new Object();
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;
    /**
     * Set once, from FragmentGetContextFix, alongside componentContext. When true, getContext() builds the wrapper
     * even with a null base context.
     */
    private boolean disableGetContextFix;

    /**
     * Returns the same lazily built manager as getComponentManager, typed as the interface.
     */
    public dagger.hilt.internal.GeneratedComponentManager componentManager() {
        return getComponentManager();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking on a volatile field ensures createComponentManager runs at most
        // once even with concurrent callers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Example: with no base context and the flag false, this returns null; once attached, the
        // wrapper is created if missing and returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * Subclasses can override this to supply another manager; getComponentManager calls it only
     * inside the lock on first use.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Set before injecting, so a second onAttach call, or a failing injection, never triggers
        // a second attempt.
        if (!injected) {
            injected = true;
            ((PlayerFragmentComponent) generatedComponent()).injectPlayerFragment((FullPlayerFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A null wrapper means this is the first attach; otherwise the activity behind the wrapper
        // must be the one now attaching.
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
        // Clones the inflater with a wrapper around it so views inflated for this fragment resolve
        // the fragment's component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
