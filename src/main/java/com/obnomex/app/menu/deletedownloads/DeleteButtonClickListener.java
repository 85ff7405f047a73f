/*
 * Click listener that passes each click's view, along with the fragment it holds, to the static
 * DeleteDownloadsFragment.onDeleteClicked.
 */
package com.obnomex.app.menu.deletedownloads;

import android.view.View;

public final class DeleteButtonClickListener implements View.OnClickListener {
    public final DeleteDownloadsFragment fragment;

    public DeleteButtonClickListener(DeleteDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DeleteDownloadsFragment.onDeleteClicked(fragment, view);
    }
}
