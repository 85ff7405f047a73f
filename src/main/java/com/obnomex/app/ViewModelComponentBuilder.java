/*
 * Builder for ViewModelComponent that holds the application and retained components fixed at
 * construction, plus a SavedStateHandle set per use.
 */
package com.obnomex.app;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

import java.util.Objects;

/**
 * Collects the view-model store owner for one ViewModelComponent. savedStateHandle() must be called before
 * build(), and each build() uses the latest owner.
 */
final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
  private final ApplicationComponentImpl applicationComponent;

  private final ActivityRetainedComponentImpl activityRetainedComponent;

  private SavedStateHandle viewModelStoreOwner;

  ViewModelComponentBuilder(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponentImpl activityRetainedComponent, ModuleMarker marker) {
    this.applicationComponent = applicationComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(SavedStateHandle vmso) {
    // Null is refused here with NullPointerException instead of surfacing in build().
    Objects.requireNonNull(vmso);
    this.viewModelStoreOwner = vmso;
    return this;
  }

  @Override
  public dagger.hilt.android.components.ViewModelComponent build() {
    // Throws if savedStateHandle() was never called.
    Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
    // Each call creates a new ViewModelComponent with the same two parent components and the
    // latest handle.
    return new ViewModelComponent(applicationComponent, activityRetainedComponent, viewModelStoreOwner, null);
  }
}
