package com.obnomex.app.engine.tmgs;

/**
 * generatedComponent() must implement this; inject() casts to it and calls injectFragment once.
 */
public interface ComponentInjector {
    void injectFragment(ZeitRedTMGSSearchFragment fragment);
}
