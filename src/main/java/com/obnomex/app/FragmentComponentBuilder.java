/*
 * Builder that produces FragmentComponentImpl instances, passing on the application, retained and
 * activity components fixed at construction.
 */
package com.obnomex.app;

import androidx.fragment.app.Fragment;

import dagger.internal.Preconditions;

import java.util.Objects;

/**
 * Collects the fragment for one FragmentComponentImpl; call fragment(Fragment) before build().
 * The builder can be reused, and each build() uses the fragment last given to fragment().
 */
final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
  private final ApplicationComponentImpl applicationComponent;

  private final ActivityRetainedComponentImpl activityRetainedComponent;

  private final ActivityComponentImpl parentComponent;

  private Fragment fragment;

  FragmentComponentBuilder(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl parentComponent,
      ModuleMarker marker) {
    this.applicationComponent = applicationComponent;
    this.activityRetainedComponent = activityRetainedComponent;
    this.parentComponent = parentComponent;
  }

  @Override
  public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment f) {
    // Rejects null at once with NullPointerException, so build() never sees a null given through
    // this method.
    Objects.requireNonNull(f);
    this.fragment = f;
    return this;
  }

  @Override
  public dagger.hilt.android.components.FragmentComponent build() {
    // Throws if fragment() was never called on this builder.
    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    // The stored fragment is handed over; the three component references are the same for every
    // build().
    return new FragmentComponentImpl(applicationComponent, activityRetainedComponent, parentComponent, fragment);
  }
}
