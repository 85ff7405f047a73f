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
d.a.b.e.c.a.a_2,
ViewComponentManager.ViewComponentBuilderEntryPoint,
d.a.c.a {
}
