/*
 * Each click calls editButtonCancelClicked on the view model of the held fragment, looked up at
 * click time.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class EditCancelClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public EditCancelClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().editButtonCancelClicked();
    }
}
