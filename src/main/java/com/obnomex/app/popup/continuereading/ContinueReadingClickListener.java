package com.obnomex.app.popup.continuereading;

import android.view.View;

/**
 * Forwards view clicks to the popup's continueReadingClicked, which opens the last-read article.
 */
public final class ContinueReadingClickListener implements View.OnClickListener {
    public final ContinueReadingFragment popup;

    public ContinueReadingClickListener(ContinueReadingFragment popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.continueReadingClicked(view);
    }
}
