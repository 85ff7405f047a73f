package com.obnomex.app;

import com.urbanairship.automation.l0;

public final class ApplicationComponentBuilder {
    private d.a.b.e.d.a applicationModule;

    ApplicationComponentBuilder(ModuleMarker marker) {
    }

    public ApplicationComponentBuilder applicationContextModule(d.a.b.e.d.a module) {
        this.applicationModule = module;
        return this;
    }

    public ApplicationComponentBase build() {
        // Call applicationContextModule before build; the module is handed to l0.i and then to the
        // component.
        l0.i(this.applicationModule, d.a.b.e.d.a.class);
        return new ApplicationComponentImpl(this.applicationModule, null);
    }
}
