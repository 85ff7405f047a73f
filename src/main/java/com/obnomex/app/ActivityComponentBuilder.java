/*
 * Collects the activity for one activity-level component, then builds an ActivityComponentImpl
 * that shares the application and retained components fixed at construction.
 */
package com.obnomex.app;

import android.app.Activity;

import dagger.internal.Preconditions;

import java.util.Objects;

final class ActivityComponentBuilder
implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private Activity activity;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ApplicationComponentImpl applicationComponent;

    ActivityComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
        this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    @Override
    public dagger.hilt.android.components.ActivityComponent build() {
        // Call activity before build; build reads the activity stored there.
        Preconditions.checkBuilderRequirement(this.activity, Activity.class);
        return new ActivityComponentImpl(this.applicationComponent, this.activityRetainedComponent, this.activity);
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity) {
        // requireNonNull makes a null activity fail here with NullPointerException instead of
        // later inside build. Returning this lets calls chain into build.
        this.activity = Objects.requireNonNull(activity);
        return this;
    }
}
