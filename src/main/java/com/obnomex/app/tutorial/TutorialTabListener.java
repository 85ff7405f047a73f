package com.obnomex.app.tutorial;

public final class TutorialTabListener implements com.google.android.material.tabs.f_2.b_2 {
    /**
     * Stateless shared instance. The private constructor keeps INSTANCE the only one.
     */
    public static final TutorialTabListener INSTANCE = new TutorialTabListener();

    private TutorialTabListener() {
    }
}
