/*
 * Cast target of the fragment component; inject fills TodayFragment's injected fields.
 */
package com.obnomex.app.today;

public interface TodayFragmentComponent {
    void inject(TodayFragment unused);
}
