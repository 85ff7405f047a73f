package com.obnomex.app;

final class ActivityRetainedComponentBuilder
implements d.a.b.e.b.b_2 {
    private final ApplicationComponentImpl applicationComponent;

    ActivityRetainedComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
    }

    /**
     * Every call creates a new retained component, passing null for the marker.
     */
    @Override
    public d.a.b.c.b_2 a() {
        return new ActivityRetainedComponentImpl(this.applicationComponent, null);
    }
}
