/*
 * Exercises the all-issues archive in two ways. The first test drives MainActivity's grid: a
 * logged-out tap on a paid issue, a subscriber login, the download and PDF opening, the downloaded
 * filter, and edit-mode selection across a list update. The second builds an AllArchiveViewModel
 * for audio issues with main-thread dispatchers and calls its methods directly. AppStart supplies
 * the server, the activity, looper idling and polling waits, and both tests use the shared App's
 * content and login state.
 */
package com.obnomex.app.archive.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.AllGroupsViewModel;
import com.obnomex.app.abo.ArchiveCoverLoader;
import com.obnomex.app.abo.AudioRepository;
import com.obnomex.app.abo.IssueDownloadManager;
import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.archive.all.state.ArchiveItem;
import com.obnomex.app.audioviewmodel.AudioIssueViewModel;
import com.obnomex.app.config.AudioDownloadProvider;
import com.obnomex.app.issue.DownloadState;
import com.obnomex.app.today.AppStart;
import com.obnomex.audio.content.DownloadManager;
import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.pdf.PdfReaderActivity;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * All issues: a tap follows the issue's state (logged out a paid issue goes to the buy sheet, a subscriber's
 * PDF issue is downloaded, then opens in the PDF reader); in edit mode a selection can be taken back, the committed one
 * removes the download.
 */
@RunWith(RobolectricTestRunner.class)
public class AllArchiveEditModeTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the local content server before any app loading, as the app start needs it.
		AppStart.server();
	}

	@Test
	public void selectedDownloadIsDeletedAndASelectionCanBeTakenBack() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		NavController nav = AppStart.nav(activity);
		// Tiles come from the content store, so the test waits until it holds the issues it taps.
		AppStart.await(() -> App.get().getContentStore() != null && App.get().getContentStore().getIssueById(2402) != null);
		activity.<BottomNavigationView>findViewById(R.id.bottom_nav_view).setSelectedItemId(R.id.navigation_archive);
		// Tab changes and clicks act through the main looper, so each one is followed by an idle.
		AppStart.idle();
		activity.findViewById(R.id.archive_navigate_to_all_issues).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_all_archive, nav.getCurrentDestination().getId());
		RecyclerView grid = activity.findViewById(R.id.issues_recycler_view);

		// logged out, a paid issue's tap opens the buy sheet and downloads nothing
		tile(grid, 2501).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		// No pending download was recorded for the paid issue.
		assertNull(App.get().getContentStore().getIssueById(2501).getPendingDownload());
		// Back to the grid, which the following taps use.
		nav.navigateUp();
		AppStart.idle();

		// a subscriber's login: every issue may be downloaded
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		Issue issue = App.get().getContentStore().getIssueById(2402);
		// Access arrives only after the login completes asynchronously.
		AppStart.await(issue::hasAccess);

		// the PDF issue's tap downloads it, then opens it in the PDF reader; the downloaded filter shows its year and itself
		tile(grid, 2402).performClick();
		AppStart.await(issue::isDownloaded);
		// peekNextStartedActivity leaves the intent recorded, so polling does not consume it.
		AppStart.await(() -> {
			Intent started = shadowOf(activity).peekNextStartedActivity();
			return started != null && PdfReaderActivity.class.getName().equals(started.getComponent().getClassName());
		});
		activity.findViewById(R.id.downloaded_issues_filter_button).performClick();
		// Position 1 is the issue's tile, since the year entry comes first.
		AppStart.await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

		// The delete button switches the grid into edit mode.
		activity.findViewById(R.id.delete_button).performClick();
		// the tile may be selected once its selection mark shows (the grid may still take the download's new list)
		AppStart.await(() -> grid.findViewHolderForAdapterPosition(1) != null
				&& grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_delete_checkbox).isShown());
		// the issues' update while in edit mode gives the shown tile a new issue model, which a tap still selects
		// (without change animations the row is rebound in place, as a row whose holder is out of date always is)
		grid.setItemAnimator(null);
		AllArchiveAdapter adapter = (AllArchiveAdapter) grid.getAdapter();
		// Kept to compare by identity, so the wait below ends only once the adapter holds a new
		// list.
		List<ArchiveItem> shown = adapter.getCurrentList();
		AppEvents.post("evUserIssuesUpdated", null);
		AppStart.await(() -> adapter.getCurrentList() != shown && grid.findViewHolderForAdapterPosition(1) != null);
		View tile = grid.findViewHolderForAdapterPosition(1).itemView;
		tile.performClick();
		AppStart.idle();
		// A selection shows the removal toast.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.issues_toast_remove).getVisibility());
		// a second tap takes the selection back
		tile.performClick();
		AppStart.idle();
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.issues_toast).getVisibility());

		// selected again and removed: the download goes, the downloaded filter is left empty
		tile.performClick();
		AppStart.idle();
		// The toast's button removes the selected issue's download.
		activity.findViewById(R.id.issues_toast_button).performClick();
		AppStart.await(() -> !issue.isDownloaded());
		AppStart.await(() -> activity.findViewById(R.id.issues_empty_downloaded).getVisibility() == View.VISIBLE);
	}

	@Test
	public void audioArchiveRemovalLeavesAnIssueRemovedEarlierAndDownloadedAgain() throws Exception {
		// The same login as the first test, so every issue may be downloaded.
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		// Built by hand with main-thread dispatchers; the audioIssues flag in the SavedStateHandle
		// makes it list audio issues.
		AllArchiveViewModel vm = new AllArchiveViewModel(new AllGroupsViewModel(), new AudioRepository(CoroutineScopeKt.MainScope(),
				Dispatchers.getMain(), Dispatchers.getMain()), new IssueDownloadManager(), new ArchiveCoverLoader(),
				Dispatchers.getMain(), Dispatchers.getMain(), new SavedStateHandle(Map.of("audioIssues", true)));
		// The no-op observer keeps the items LiveData active, so the list is computed and updated.
		vm.getItems().observeForever(items -> { });
		// The served data holds two audio issues, which the indexes 0 and 1 below refer to.
		AppStart.await(() -> audioIssues(vm).size() == 2);

		// the first issue removed and downloaded again, then the second one removed: the first one stays
		download(vm, 0);
		remove(vm, 0);
		download(vm, 0);
		download(vm, 1);
		remove(vm, 1);
		// The first issue must still be downloaded after the second one's removal.
		assertEquals(DownloadState.STATE_DOWNLOADED, audioIssues(vm).get(0).getAudioIssue().getState());
	}

	private static List<AudioIssueViewModel> audioIssues(AllArchiveViewModel vm) {
		List<AudioIssueViewModel> issues = new ArrayList<>();
		// Before the first value arrives, the list is empty instead of null.
		for (ArchiveItem item : vm.getItems().getValue() != null ? vm.getItems().getValue() : List.<ArchiveItem>of())
			if (item instanceof ArchiveItem.IssueItem)
				issues.add((AudioIssueViewModel) ((ArchiveItem.IssueItem) item).getItem());
		return issues;
	}

	private static void download(AllArchiveViewModel vm, int i) throws InterruptedException {
		// The audio download manager comes from the app's auto-download factory, cast to
		// AudioDownloadProvider.
		DownloadManager downloads = ((AudioDownloadProvider) App.get().getAutoDownloadNotificationFactory()).getAudioDownloadManager(App.get());
		audioIssues(vm).get(i).getAudioIssue().getAllItems().forEach(downloads::startDownload);
		// Downloaded means every audio item of the issue has finished, as reported by the issue's
		// state.
		AppStart.await(() -> audioIssues(vm).get(i).getIssueState().getValue() == DownloadState.STATE_DOWNLOADED);
	}

	/** In edit mode the issue is selected and removed. */
	private static void remove(AllArchiveViewModel vm, int i) throws InterruptedException {
		AudioIssueViewModel issue = audioIssues(vm).get(i);
		// Observed with a no-op so the availability LiveData is active during the removal.
		issue.getAvailability().observeForever(available -> { });
		vm.editButtonClicked();
		AppStart.idle();
		// onIssueClicked in edit mode selects the issue; the plain Fragment only stands in for the
		// caller.
		vm.onIssueClicked(issue, new Fragment());
		AppStart.idle();
		// toastClicked confirms the selection, removing the download; the wait below sees the
		// issue downloadable again.
		vm.toastClicked();
		AppStart.await(() -> issue.getIssueState().getValue() == DownloadState.STATE_DOWNLOADABLE);
	}

	/** The grid's tile of the issue, scrolled into view. */
	private static View tile(RecyclerView grid, int issueId) throws InterruptedException {
		// A one-element array lets the lambda below store the position it finds.
		int[] position = {-1};
		AppStart.await(() -> {
			List<ArchiveItem> items = ((AllArchiveAdapter) grid.getAdapter()).getCurrentList();
			for (int i = 0; i < items.size(); i++)
				if (items.get(i) instanceof ArchiveItem.IssueItem && ((ArchiveItem.IssueItem) items.get(i)).getItem().getIssue().getId() == issueId)
					position[0] = i;
			return position[0] >= 0;
		});
		// findViewHolderForAdapterPosition returns null for rows not laid out, so the grid scrolls
		// first and the code waits for the holder to bind.
		grid.scrollToPosition(position[0]);
		AppStart.await(() -> grid.findViewHolderForAdapterPosition(position[0]) != null);
		return grid.findViewHolderForAdapterPosition(position[0]).itemView;
	}
}
