/*
 * Implemented by the component; ContinueReadingPopupBase casts to it to inject.
 */
package com.obnomex.app.popup.continuereading;

public interface ContinueReadingPopupInjector {
    void injectContinueReadingPopup(ContinueReadingFragment continueReadingFragment);
}
