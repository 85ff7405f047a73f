/*
 * Contract for a component that fills the injected fields of a MainActivity.
 */
package com.obnomex.app;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
