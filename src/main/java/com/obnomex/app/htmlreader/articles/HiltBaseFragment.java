/*
 * Hooks a fragment into Hilt: attaching wraps the host context, builds the fragment component on
 * first demand and injects dependencies once. getContext and the layout inflater hand out
 * component-aware wrappers, and the default ViewModel factory goes through Hilt's fragment
 * factory. Only a RessortFragment subclass can use it, because inject casts this to that type.
 */
package com.obnomex.app.htmlreader.articles;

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
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltBaseFragment extends InsetsAwareFragment implements GeneratedComponentManager {
	/**
	 * Built once from the attach context and then reused; getContext returns this wrapper rather
	 * than the raw context.
	 */
	private ContextWrapper contextWrapper;

	private volatile FragmentComponentManager componentManager;

	private final Object componentLock = new Object();

	private boolean injected = false;

	/**
	 * True when the get-context fix is disabled; getContext then keeps returning the wrapper even
	 * after super.getContext() has become null.
	 */
	private boolean contextReady;

	private void initializeComponentContext() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final Object generatedComponent() {
		// Double-checked locking with the volatile field makes sure only one component manager is
		// created when several threads ask at once.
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
		if (super.getContext() == null && !contextReady) {
			return null;
		}
		initializeComponentContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject() {
		// The flag stops injection from running twice when attach is reported through more than
		// one onAttach overload.
		if (!injected) {
			injected = true;
			FragmentInjector injector = ((FragmentInjector) generatedComponent());
			injector.injectRessortFragment((RessortFragment) this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper contextWrapper = this.contextWrapper;
		// Re-attaching to a different activity would leave the wrapper tied to the old one, so
		// this fails at once instead.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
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
		// Cloning the inflater with a wrapped context makes the views it inflates see a context
		// tied to this fragment.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
