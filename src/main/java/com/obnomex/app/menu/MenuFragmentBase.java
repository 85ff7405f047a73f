/*
 * Gives the menu fragment its own Hilt component and a context wrapper bound to that component.
 * Attaching builds the wrapper once and then injects the fragment once; generatedComponent creates
 * its FragmentComponentManager lazily and thread-safely. getContext, onGetLayoutInflater and the
 * default view-model factory all route through this component, so the menu's dependencies resolve
 * from it.
 */
package com.obnomex.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.BaseFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

// Hilt base class: wraps the fragment context and injects MenuFragment on attach.
public abstract class MenuFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  /**
   * Set from FragmentGetContextFix.isFragmentGetContextFixDisabled when the wrapper is built; if true, getContext keeps returning the wrapper after
   * super.getContext() turns null.
   */
  private boolean contextReady;
  /**
   * Created on first need from the host context and never replaced, so every getContext call after
   * that returns this same wrapper.
   */
  private ContextWrapper componentContext;
  /**
   * Volatile so the unlocked null check in generatedComponent sees a fully constructed manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      this.componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public Context getContext() {
    // A null host context with contextReady false means the fragment is not attached, so null is
    // returned instead of building a wrapper around null.
    if (super.getContext() == null && !contextReady) {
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
      ((MenuFragmentComponent) generatedComponent()).injectMenuFragment((MenuFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Reattaching is allowed only to the activity behind the existing wrapper; a different one
    // makes checkState throw IllegalStateException.
    Preconditions.checkState(wrappedContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! "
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
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater cloneInContext = super.onGetLayoutInflater(bundle);
    // Views inflated for the menu get the component wrapper as their context.
    return cloneInContext.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(cloneInContext, this));
  }
}
