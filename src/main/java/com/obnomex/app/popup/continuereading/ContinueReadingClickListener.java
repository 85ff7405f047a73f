package com.obnomex.app.popup.continuereading;

import android.view.View;

/**
 * Forwards view clicks to the popup's static onContentClicked handler.
 */
public final class ContinueReadingClickListener implements View.OnClickListener {
    public final ContinueReadingFragment popup;

    public ContinueReadingClickListener(ContinueReadingFragment popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        ContinueReadingFragment.onContentClicked(popup, view);
    }
}
