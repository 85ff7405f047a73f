/*
 * Casts each emitted value to TodayMainArticleModel and passes it, with the stored fragment, to
 * TodayFragment.Companion.bindArticle; other types throw ClassCastException.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import com.obnomex.app.today2.TodayMainArticleModel;

public final class TodayStateObserver implements Observer {
    public final TodayFragment fragment;

    public TodayStateObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.bindArticle(this.fragment, (TodayMainArticleModel) value);
    }
}
