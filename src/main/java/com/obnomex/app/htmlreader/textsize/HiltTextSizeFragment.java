/*
 * Ties the text size bottom sheet to Hilt. Either onAttach overload builds a context wrapper bound
 * to the fragment component and then calls inject, which casts the lazily created component to
 * TextSizeComponent and hands it this fragment. getContext and onGetLayoutInflater expose the
 * wrapped context, and view models come from Hilt's fragment factory wrapped around the default
 * one.
 */
package com.obnomex.app.htmlreader.textsize;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.ThemedBottomSheetDialogFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Hilt base for {@link TextSizeFragment}: wraps the context with the fragment component
 * and injects the fragment when it is attached.
 */
public abstract class HiltTextSizeFragment extends ThemedBottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    /**
     * Set along with the wrapper; when true, getContext keeps returning the wrapper even after the
     * base context becomes null.
     */
    private boolean contextAvailable;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Stops a repeated attach from injecting the fragment a second time.
     */
    private boolean Hilt_TextSizeFragment_injected = false;

    private void initializeComponentContext() {
        // Built once per instance, so onAttach must confirm that a kept wrapper still belongs to
        // the new activity.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the inner check stops two threads from making two managers.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no base context, and no wrapper kept while the fix was disabled, null is returned
        // rather than a wrapper around null.
        if (super.getContext() == null && !contextAvailable) {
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
        if (!Hilt_TextSizeFragment_injected) {
            Hilt_TextSizeFragment_injected = true;
            ((TextSizeComponent) generatedComponent())
                    .injectTextSizeFragment((TextSizeFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A wrapper left from an earlier attach to a different activity fails this check with
        // IllegalStateException.
        Preconditions.checkState(wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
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
