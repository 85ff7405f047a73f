/*
 * Member-less root-component type that combines the BaseApp injector with the entry points for the
 * fragment context fix and retained-component builders; ApplicationComponentBuilder.build returns
 * it.
 */
package com.obnomex.app;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

public abstract class ApplicationComponentBase
implements BaseAppInjector,
dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
