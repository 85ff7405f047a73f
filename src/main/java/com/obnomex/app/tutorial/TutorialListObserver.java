/*
 * Observer that forwards each emitted list to onPagesChanged on the tutorial fragment; element
 * types are not checked and a non-List fails at the cast.
 */
package com.obnomex.app.tutorial;

import androidx.lifecycle.Observer;

import java.util.List;

public final class TutorialListObserver
implements Observer<Object> {
    public final TutorialFragment fragment;

    public TutorialListObserver(TutorialFragment tutorialFragment) {
        this.fragment = tutorialFragment;
    }

    @Override
    public final void onChanged(Object object) {
        this.fragment.onPagesChanged((List)object);
    }
}
