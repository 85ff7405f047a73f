package com.obnomex.app;

import com.obnomex.app.audio.player.PlayerActivityComponent;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * ActivityComponentImpl extends this, serving both MainActivity and PlayerActivity injection.
 */
public abstract class MainComponentBase
implements MainActivityInjector,
PlayerActivityComponent,
d.a.b.c.a,
dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.a_2,
ViewComponentManager.ViewComponentBuilderEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
