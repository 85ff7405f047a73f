/*
 * Component type that ReaderFragmentBase casts to, calling inject once per fragment.
 */
package com.obnomex.app.today.todayarticlereader;

public interface ReaderComponent {
    public void inject(TodayArticleReaderFragment fragment);
}
