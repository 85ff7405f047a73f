/*
 * Component view that inject casts to, receiving the in-app browser dialog fragment to fill.
 */
package com.obnomex.app.inappbrowser;

public interface InAppBrowserDialogComponent {

    void injectInAppBrowserDialogFragment(InAppBrowserDialogFragment fragment);
}
