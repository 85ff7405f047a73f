/*
 * Member-less activity-component type that groups MainActivity and PlayerActivity injection with
 * Hilt's activity view-model and fragment-builder entry points; ActivityComponentImpl extends it.
 */
package com.obnomex.app;

import com.obnomex.app.audio.player.PlayerActivityComponent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class MainComponentBase
implements MainActivityInjector,
PlayerActivityComponent,
dagger.hilt.android.components.ActivityComponent,
dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
FragmentComponentManager.FragmentComponentBuilderEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
