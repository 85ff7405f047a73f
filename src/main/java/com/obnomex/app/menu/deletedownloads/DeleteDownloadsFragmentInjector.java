/*
 * Cast target the fragment base uses to inject DeleteDownloadsFragment's dependencies.
 */
package com.obnomex.app.menu.deletedownloads;

public interface DeleteDownloadsFragmentInjector {
    void injectDeleteDownloadsFragment(DeleteDownloadsFragment deleteDownloadsFragment);
}
