/*
 * Adds Dagger Hilt injection to AudioFragment. On attach it wraps the host context and injects the
 * fragment once, through a component that is built on first use. getContext and the layout
 * inflater hand out the wrapped context, and the default ViewModel factory is swapped for Hilt's.
 * Only AudioFragment may extend this class, because inject casts this to that type.
 */
package com.obnomex.app.audio.primary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.InsetsAwareFragment;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltAudioFragmentBase extends InsetsAwareFragment implements dagger.hilt.internal.GeneratedComponentManager {
    /**
     * Wrapper around the host context, created on the first attach and kept after that.
     * onAttach(Activity) requires any later attach to come from the same activity.
     */
    private ContextWrapper componentContext;
    /**
     * True when Hilt's getContext fix is disabled. In that case getContext keeps returning the old
     * wrapper after detach instead of null.
     */
    private boolean contextChecked;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the volatile field lets this first test run without the lock,
        // and the second test inside the lock stops two threads from each building a manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // The result is null while the fragment is detached, unless the fix is disabled. In that
        // case the wrapper created earlier is returned.
        if (super.getContext() == null && !this.contextChecked) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework factory, so view models for this fragment are created through Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag limits injection to once, although both onAttach overloads call this method.
        if (!this.injected) {
            this.injected = true;
            ((AudioFragmentInjector) generatedComponent()).inject((AudioFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach runs first so that super.getContext() is non-null before the wrapper is
        // made.
        super.onAttach(activity);
        // Throws IllegalStateException if an existing wrapper belongs to a different activity.
        Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater uses a Hilt wrapper, so views inflated here resolve through the
        // fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
