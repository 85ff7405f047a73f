package com.obnomex.app.tutorial;

import androidx.lifecycle.e0;

import java.util.List;

public final class TutorialListObserver
implements e0 {
    public final TutorialFragment fragment;

    public TutorialListObserver(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override
    public final void a(Object object) {
        // Forwards each emitted List to onPagesChanged$lambda$12 without checking its element
        // type.
        TutorialFragment.onPagesChanged$lambda$12(this.fragment, (List)object);
    }
}
