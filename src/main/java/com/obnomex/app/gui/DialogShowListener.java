/*
 * Hands every show event to a new ThemedBottomSheetDialogFragment.Companion.DialogShowListener
 * created for the stored owner, so a fresh delegate is built for each show.
 */
package com.obnomex.app.gui;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
	public final ThemedBottomSheetDialogFragment owner;

	public DialogShowListener(ThemedBottomSheetDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		new ThemedBottomSheetDialogFragment.Companion.DialogShowListener(this.owner).onShow(dialog);
	}

}
