/*
 * Base class for BuyFragment that connects Hilt injection to the fragment lifecycle. When the
 * fragment attaches, it wraps the host context in a component-aware ContextWrapper and then
 * injects the fragment through BuyComponent, once per instance. getContext and onGetLayoutInflater
 * hand out that wrapped context, so views and view models created afterwards resolve dependencies
 * from this fragment's component. The component manager itself is created lazily the first time
 * generatedComponent is called.
 */
package com.obnomex.app.buy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.ThemedBottomSheetDialogFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltInjectedFragment extends ThemedBottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * The base Fragment's onAttach(Context) can also call onAttach(Activity), so both overrides
     * may run for a single attach; this flag keeps injection to a single call.
     */
    private boolean injected = false;
    private final Object componentLock = new Object();
    /**
     * volatile lets the unlocked first null check in generatedComponent see a manager fully built
     * by another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean hasBaseContext;

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Before attach, super.getContext() is null and null is returned. Once hasBaseContext is
        // true, the wrapper is returned even after the base context has gone.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initializeComponentContext();
        return this.contextWrapper;
    }

    private ContextWrapper contextWrapper;

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void initializeComponentContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // hasBaseContext records whether the context fix is disabled for this base context; it
            // decides whether getContext keeps returning the wrapper when super.getContext() is
            // null.
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The flag is set before the component call, so a second call from the other onAttach overload
     * sees it and skips injection.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((BuyComponent) generatedComponent()).inject((BuyFragment) this);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left over from an earlier attach must belong to the same activity being
        // attached now, otherwise this throws IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with the wrapped context makes views inflated for this fragment see
        // the Hilt fragment context instead of the plain host one.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
