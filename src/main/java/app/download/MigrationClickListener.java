/*
 * Dialog button handler that closes the dialog and then starts a migration between the two
 * download locations held in its request.
 */
package app.download;

import android.app.Activity;
import android.content.DialogInterface;

class MigrationClickListener implements DialogInterface.OnClickListener {
	final DownloadMigrator controller;
	final Activity activity;
	final DownloadMigrator.MigrationRequest request;

	MigrationClickListener(DownloadMigrator controller, Activity activity,
								  DownloadMigrator.MigrationRequest request) {
		this.controller = controller;
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DownloadMigrator.DownloadRequest from = request.from;
		DownloadMigrator.DownloadRequest to = request.to;
		// The activity and both endpoints must be present. The new MigrationTask is stored in
		// DownloadMigrator.currentMigration before initMigration is called, as
		// DownloadStorage.startMigration also does.
		if (activity != null && from != null && to != null) {
			(DownloadMigrator.currentMigration = new DownloadMigrator.MigrationTask()).initMigration(activity, from, to);
		}
	}
}
