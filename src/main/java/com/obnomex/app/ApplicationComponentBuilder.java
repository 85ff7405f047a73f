/*
 * Builds the application component from one ApplicationContextModule. Hilt_BaseApp passes a module
 * wrapping the application, then calls build.
 */
package com.obnomex.app;

import dagger.internal.Preconditions;

public final class ApplicationComponentBuilder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;

    ApplicationComponentBuilder(ModuleMarker marker) {
    }

    public ApplicationComponentBuilder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule module) {
        // Stores the module as given, null included. A null module is only rejected when build
        // runs its requirement check.
        this.applicationModule = module;
        return this;
    }

    public ApplicationComponentBase build() {
        // Call applicationContextModule before build; the module is handed to Preconditions.checkBuilderRequirement and then to the
        // component.
        Preconditions.checkBuilderRequirement(this.applicationModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
        return new ApplicationComponentImpl(this.applicationModule, null);
    }
}
