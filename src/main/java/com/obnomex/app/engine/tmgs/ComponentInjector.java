package com.obnomex.app.engine.tmgs;

/**
 * generatedComponent() must implement this; inject() casts to it and calls it once (FragmentComponentImpl sets
 * the fragment's appPreferences).
 */
public interface ComponentInjector {
    void injectZeitRedTMGSSearchFragment(ZeitRedTMGSSearchFragment fragment);
}
