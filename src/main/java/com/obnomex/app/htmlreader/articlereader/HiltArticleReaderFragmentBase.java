/*
 * Adds Hilt dependency injection to the article reader fragment. When the fragment attaches, it
 * wraps the host context in a component-aware ContextWrapper and then injects the fragment once,
 * through the generated component cast to ArticleReaderInjector. The component manager is created
 * lazily with double-checked locking. getContext and the layout inflater are both routed through
 * the wrapper so lookups and inflated views see the Hilt component. The default ViewModel factory
 * is replaced by Hilt's factory, which wraps the superclass factory.
 */
package com.obnomex.app.htmlreader.articlereader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltArticleReaderFragmentBase extends com.obnomex.app.gui.InsetsAwareFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built once from the first host context and reused afterwards; onAttach(Activity) compares
     * its activity with the new one.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    /**
     * Read when the wrapper is built; when true, getContext continues to initialization even if
     * the base context is null.
     */
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injection call, so a failed injection is not retried and both onAttach
     * overloads inject at most once between them.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper; later calls keep the existing one even if the
        // host context changed.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager<Object>
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // With no host context, this returns null as the base Fragment does, unless the fix flag
        // was found disabled.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    protected void inject() {
        // Both onAttach overloads can run for one attach, and this check makes the second call a
        // no-op.
        if (!this.injected) {
            this.injected = true;
            ((ArticleReaderInjector) generatedComponent()).injectHtmlArticleReaderFragment((HtmlArticleReaderFragment) this);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        boolean z = true;
        // z stays true when no wrapper exists yet or the wrapper belongs to this activity, so only
        // a re-attach to a different activity fails the check.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        dagger.hilt.internal.Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Injection follows wrapper creation because generatedComponent resolves through the
        // component manager for this fragment.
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
        // Cloning the inflater into a Hilt wrapper means views inflated for this fragment receive
        // the wrapped context rather than the plain host context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public dagger.hilt.internal.GeneratedComponentManager<Object> componentManager() {
        return getComponentManager();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the superclass factory, so ViewModels are created through it when
        // requested through the default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
