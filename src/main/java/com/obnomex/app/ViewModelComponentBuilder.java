package com.obnomex.app;

import androidx.lifecycle.SavedStateHandle;

import com.urbanairship.automation.l0;

import java.util.Objects;

/**
 * Collects the view-model store owner for one ViewModelComponentImpl. b() must be called before
 * a(), and each a() uses the latest owner.
 */
final class ViewModelComponentBuilder implements d.a.b.e.b.d_2 {
  private final ApplicationComponentImpl applicationComponent;

  private final ActivityRetainedComponentImpl activityRetainedComponent;

  private SavedStateHandle viewModelStoreOwner;

  ViewModelComponentBuilder(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponentImpl activityRetainedComponent, ComponentMarker marker) {
    this.applicationComponent = applicationComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public d.a.b.e.b.d_2 b(SavedStateHandle vmso) {
    // A null owner is rejected with NullPointerException and leaves the stored owner unchanged.
    Objects.requireNonNull(vmso);
    this.viewModelStoreOwner = vmso;
    return this;
  }

  @Override
  public d.a.b.c.d_2 a() {
    l0.i(viewModelStoreOwner, SavedStateHandle.class);
    return new ViewModelComponentImpl(applicationComponent, activityRetainedComponent, viewModelStoreOwner, null);
  }
}
