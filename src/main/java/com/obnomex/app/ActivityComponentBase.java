/*
 * Member-less base for the activity-retained component that gathers the Hilt entry-point and
 * builder interfaces; ActivityRetainedComponentImpl extends it to implement them.
 */
package com.obnomex.app;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

public abstract class ActivityComponentBase
implements dagger.hilt.android.components.ActivityRetainedComponent,
ActivityComponentManager.ActivityComponentBuilderEntryPoint,
HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
