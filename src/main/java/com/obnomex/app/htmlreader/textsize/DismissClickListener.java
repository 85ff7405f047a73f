/*
 * Click listener that closes the text size sheet by calling dismiss on the fragment it was built
 * with.
 */
package com.obnomex.app.htmlreader.textsize;

import android.view.View;

/** Closes the text size sheet when clicked. */
public final class DismissClickListener implements View.OnClickListener {

    public final TextSizeFragment fragment;

    public DismissClickListener(TextSizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        fragment.dismiss();
    }
}
