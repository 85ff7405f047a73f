package com.obnomex.app.popup.continuereading;

import android.view.View;

/**
 * Forwards view clicks to the popup's dismissPopUpClicked, which closes it.
 */
public final class ContinueReadingDismissClickListener implements View.OnClickListener {
    public final ContinueReadingFragment popup;

    public ContinueReadingDismissClickListener(ContinueReadingFragment popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.dismissPopUpClicked(view);
    }
}
