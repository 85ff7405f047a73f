/*
 * Component view that inject casts to, receiving the in-app browser fragment to fill.
 */
package com.obnomex.app.inappbrowser;

public interface InAppBrowserComponent {

    void injectInAppBrowserFragment(InAppBrowserFragment fragment);
}
