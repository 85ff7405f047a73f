/*
 * Two tests on the storage-location screen, both starting by downloading issue 2401 and recording
 * the primary storage's name from DownloadMigrator. One taps the unselected row and expects that
 * row selected, the primary changed and the issue still downloaded. The other blocks the move with
 * a plain file where the issue would go on each non-primary storage. It then waits for
 * DownloadMigrator.currentMigration to clear and expects the primary and the download unchanged.
 * Both assume exactly two storages, which the first test asserts.
 */
package com.obnomex.app.menu.sdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadMigrator;
import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.menu.Screens;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The storage location screen lists the device's storages and moves the downloads to the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SDCardFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	@Test
	public void tappedStorageBecomesPrimaryWithTheDownloads() throws Exception {
		MainActivity activity = Screens.start(true);
		Issue issue = App.get().getContentStore().getIssue(2401);
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		assertTrue(Screens.await(issue::isDownloaded));
		// getRequest(false) gives the current primary storage; its name is compared after the
		// move.
		String before = DownloadMigrator.getInstance().getRequest(false).getName();

		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.menu_button_sd_card).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_sd_card, Screens.destination(activity));
		RecyclerView options = activity.findViewById(R.id.options_recycler_view);
		// One row for the primary storage and one for the other.
		assertEquals(2, options.getAdapter().getItemCount());

		// the row that is not selected
		int other = options.getChildAt(0).isSelected() ? 1 : 0;
		options.getChildAt(other).performClick();
		// The row shows as selected only after the move completes, hence the await.
		assertTrue(Screens.await(() -> options.getChildAt(other).isSelected()));
		assertTrue(!before.equals(DownloadMigrator.getInstance().getRequest(false).getName()));
		// The issue is still downloaded, so its files went along with the primary.
		assertTrue(issue.isDownloaded());
	}

	@Test
	public void failedMoveKeepsPrimaryAndDownloads() throws Exception {
		MainActivity activity = Screens.start(true);
		Issue issue = App.get().getContentStore().getIssue(2401);
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		assertTrue(Screens.await(issue::isDownloaded));
		String before = DownloadMigrator.getInstance().getRequest(false).getName();
		// a plain file in the issue's place on the other storage makes the move fail
		for (DownloadMigrator.DownloadRequest r : DownloadMigrator.getInstance().getAvailableFileStorages(false))
			if (!r.isPrimary())
				assertTrue(new File(App.get().getDownloadStorage().ensureDownloadDir(r.getDirectory()),
						issue.getDownloadInfo().getFile().getName()).createNewFile());

		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.menu_button_sd_card).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView options = activity.findViewById(R.id.options_recycler_view);
		options.getChildAt(options.getChildAt(0).isSelected() ? 1 : 0).performClick();
		// currentMigration returns to null when the move ends, whether it succeeded or failed. The
		// extra idle runs any result posted after that before the checks.
		assertTrue(Screens.await(() -> DownloadMigrator.currentMigration == null));
		shadowOf(Looper.getMainLooper()).idle();
		// The primary storage must remain the one recorded before the tap.
		assertEquals(before, DownloadMigrator.getInstance().getRequest(false).getName());
		assertTrue(issue.isDownloaded());
	}
}
