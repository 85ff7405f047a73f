package com.obnomex.app.tutorial;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TutorialTabListener implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Stateless shared instance. The private constructor keeps INSTANCE the only one.
     */
    public static final TutorialTabListener INSTANCE = new TutorialTabListener();

    private TutorialTabListener() {
    }

    /*
     * The tabs only mark the pages (the tab layout is the pager's page indicator), so a tab gets
     * no text or icon.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
