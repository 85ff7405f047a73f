/*
 * Base application class that owns the application component manager and injects BaseApp once,
 * before App's own onCreate runs.
 */
package com.obnomex.app;

import com.obnomex.p4p.core.App;

public abstract class Hilt_BaseApp extends App implements dagger.hilt.internal.GeneratedComponentManager {
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          // The supplier builds the application component around an ApplicationContextModule that
          // wraps this application.
          return new ApplicationComponentBuilder(null)
              .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(Hilt_BaseApp.this))
              .build();
        }
      });

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag stops a repeated onCreate from injecting twice. Injecting before super.onCreate
    // means injection is finished by the time App.onCreate runs.
    if (!injected) {
      injected = true;
      ((BaseAppInjector) generatedComponent()).inject((BaseApp) this);
    }
    super.onCreate();
  }
}
