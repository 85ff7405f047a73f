/*
 * Adds Hilt dependency injection to a fragment. A FragmentComponentManager is built lazily the
 * first time the component is requested. The fragment's context is wrapped so that lookups through
 * getContext go through Hilt. Injection runs once, on whichever attach callback comes first. The
 * same wrapper is used for the default view-model factory and for the layout inflater.
 * componentContext is created on first attach or first getContext and then reused, and the
 * injected flag keeps a second attach from injecting again.
 */
package com.obnomex.app.tutorial.push;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.obnomex.app.gui.InsetsAwareFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseHiltFragment extends InsetsAwareFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * The Hilt component manager for this fragment.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * The Hilt context for this fragment.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from FragmentGetContextFix when the wrapper is built. When true, getContext keeps
   * returning the wrapper even after the base context has become null.
   */
  private boolean contextReady;
  private final Object componentLock = new Object();

  /**
   * Builds the wrapper only once. A later attach reuses it, which is why onAttach(Activity) first
   * checks that the activity has not changed.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Gets the component managed by this fragment.
   */
  @Override
  public final Object generatedComponent() {
    // Double-checked locking. The field is volatile, so the unlocked first read sees either null
    // or a fully built manager, and only one manager is ever created.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, the base context is null and contextReady is still false, so callers get null
    // rather than a wrapper around a null context.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the fragment's own default factory to Hilt as the fallback, so view models go through
    // Hilt's fragment factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }


  /**
   * Guards inject so that both onAttach overloads, and repeated attaches, inject only once.
   */
  private boolean injected = false;

  /**
   * The flag is set before the component call, so a re-entrant call during injection returns
   * without injecting twice.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((HiltInjector)generatedComponent()).inject((TutorialPagePushFragment)this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // If a wrapper already exists from an earlier attach, its activity must be the one now
    // attaching. Otherwise the state check fails with the message below.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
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
  public LayoutInflater onGetLayoutInflater(
      Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a Hilt wrapper so that views inflated for this fragment see the
    // injected context.
    return layoutInflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
