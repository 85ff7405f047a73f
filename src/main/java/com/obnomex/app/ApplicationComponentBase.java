package com.obnomex.app;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

/**
 * Return type of ApplicationComponentBuilder.build; Hilt_BaseApp casts the built component to
 * BaseAppInjector.
 */
public abstract class ApplicationComponentBase
implements BaseAppInjector,
d.a.b.d.a,
ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
