package com.obnomex.app;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

/**
 * ActivityRetainedComponentImpl extends this, supplying activity builders and its retained
 * lifecycle.
 */
public abstract class ActivityComponentBase
implements d.a.b.c.b_2,
ActivityComponentManager.ActivityComponentBuilderEntryPoint,
ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
