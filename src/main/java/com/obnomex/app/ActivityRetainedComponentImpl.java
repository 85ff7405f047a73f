package com.obnomex.app;

final class ActivityRetainedComponentImpl
extends ActivityComponentBase {
    private final ActivityRetainedComponentImpl selfComponent = this;
    private final ApplicationComponentImpl applicationComponent;
    private javax.inject.Provider provider;

    ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
        // One provider per retained component, wrapped by d.b.a.a; the provider constructor
        // ignores all of its arguments, including id 0.
        this.provider = d.b.a.a(new ActivityRetainedProvider<>(this.applicationComponent, this.selfComponent, 0));
    }

    @Override
    public d.a.b.e.b.a a() {
        // Each call returns a new activity builder tied to this retained component.
        return new ActivityComponentBuilder(this.applicationComponent, this.selfComponent, null);
    }

    @Override
    public d.a.b.a b() {
        return (d.a.b.a)this.provider.get();
    }

    /**
     * Keeps no state; get delegates every call to d_2.a.
     */
    private static final class ActivityRetainedProvider<T>
    implements javax.inject.Provider<T> {
        ActivityRetainedProvider(ApplicationComponentImpl applicationComponent, ActivityRetainedComponentImpl activityRetainedComponent, int id) {
        }

        @Override
        public T get() {
            return (T)dagger.hilt.android.internal.managers.d_2.a();
        }
    }

}
