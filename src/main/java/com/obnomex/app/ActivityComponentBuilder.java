package com.obnomex.app;

import android.app.Activity;

import com.urbanairship.automation.l0;

import java.util.Objects;

/**
 * Holds the activity, then builds an ActivityComponentImpl sharing the given application and
 * retained components.
 */
final class ActivityComponentBuilder
implements d.a.b.e.b.a {
    private Activity activity;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ApplicationComponentImpl applicationComponent;

    /**
     * The marker parameter is ignored.
     */
    ActivityComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
        this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    @Override
    public d.a.b.c.a a() {
        // Call b before a; a reads the activity stored there.
        l0.i(this.activity, Activity.class);
        return new ActivityComponentImpl(this.applicationComponent, this.activityRetainedComponent, this.activity);
    }

    @Override
    public d.a.b.e.b.a b(Activity activity) {
        // A null activity is rejected here, when it is set, rather than at build time.
        this.activity = Objects.requireNonNull(activity);
        return this;
    }
}
