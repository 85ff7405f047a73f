/*
 * Injection entry point that Hilt_BaseApp.onCreate calls on the generated component, passing
 * itself as BaseApp.
 */
package com.obnomex.app;

public interface BaseAppInjector {
    public void inject(BaseApp baseApp);
}
