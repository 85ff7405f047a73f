/*
 * Builds ActivityRetainedComponentImpl instances tied to the application component given at
 * construction. build needs no other input and returns a new component on every call.
 */
package com.obnomex.app;

final class ActivityRetainedComponentBuilder
implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final ApplicationComponentImpl applicationComponent;

    ActivityRetainedComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
    }

    @Override
    public dagger.hilt.android.components.ActivityRetainedComponent build() {
        return new ActivityRetainedComponentImpl(this.applicationComponent, null);
    }
}
