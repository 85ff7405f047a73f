/*
 * Activity-retained component that creates ActivityComponentBuilder instances sharing this
 * component and the application component. It also hands out the ActivityRetainedLifecycle through
 * a cached provider.
 */
package com.obnomex.app;

final class ActivityRetainedComponentImpl
extends ActivityComponentBase {
    /**
     * Passed as the retained component to every ActivityComponentBuilder, so all activity
     * components built from this retained component share it.
     */
    private final ActivityRetainedComponentImpl selfComponent = this;
    private final ApplicationComponentImpl applicationComponent;
    /**
     * Raw Provider, so its result must be cast to ActivityRetainedLifecycle when it is read in
     * getActivityRetainedLifecycle.
     */
    private javax.inject.Provider provider;

    ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl, ModuleMarker marker) {
        this.applicationComponent = applicationComponentImpl;
        // One provider per retained component, wrapped by DoubleCheck.provider; the provider constructor
        // ignores all of its arguments, including id 0.
        this.provider = dagger.internal.DoubleCheck.provider(new ActivityRetainedProvider<>(this.applicationComponent, this.selfComponent, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder(this.applicationComponent, this.selfComponent, null);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // Because DoubleCheck keeps the first value it gets, every call on one retained component
        // returns the same lifecycle object, and a new retained component gets its own.
        return (dagger.hilt.android.ActivityRetainedLifecycle)this.provider.get();
    }

    /**
     * Keeps no state; get delegates every call to ActivityRetainedComponentManager_Lifecycle_Factory.newInstance.
     */
    private static final class ActivityRetainedProvider<T>
    implements javax.inject.Provider<T> {
        ActivityRetainedProvider(ApplicationComponentImpl applicationComponent, ActivityRetainedComponentImpl activityRetainedComponent, int id) {
        }

        @Override
        public T get() {
            // Each call creates a new lifecycle; the DoubleCheck wrapper in the enclosing
            // constructor is what limits this to one per component.
            return (T)dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
        }
    }

}
