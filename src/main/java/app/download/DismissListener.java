/*
 * Dialog button handler that closes the dialog and then tells DownloadMigrator it was dismissed.
 */
package app.download;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	DismissListener(DownloadMigrator controller) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DownloadMigrator.onDialogDismissed();
	}
}
