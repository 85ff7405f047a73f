/*
 * Cast target of the fragment component; inject fills the injected fields of DarkModeFragment.
 */
package com.obnomex.app.popup.darkmode;

public interface DarkModeInjector {
    void inject(DarkModeFragment unused);
}
