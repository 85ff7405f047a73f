/*
 * Checks the last-searches list end to end. The phrases are stored in preferences under
 * search_phrases, the view model exposes them, and an adapter row acts on one of them. A listener
 * on ev_start_search records the data of each search that starts. The stored duplicates are kept,
 * and a delete removes a single entry from both the model and storage.
 */
package com.obnomex.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.obnomex.app.abo.SearchViewModel2;
import com.obnomex.app.prefs.AppPreferences;
import com.obnomex.events.AppEvents;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search screen's last searches: a tap runs the phrase, the delete icon drops one entry for good. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewModelTest {

	@Test
	public void lastSearchRunsAndDeleteKeepsTheOthers() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		// The list contains Wal twice and is read back as stored, duplicates included.
		prefs.saveArrayList(new ArrayList<>(Arrays.asList("Wal", "Meer", "Wal")), "search_phrases");
		List<Object> started = new ArrayList<>();
		AppEvents.addListener("ev_start_search", (ev, data) -> started.add(data));

		SearchViewModel model = new SearchViewModel(prefs, new SearchViewModel2(), new SavedStateHandle());
		assertEquals(Arrays.asList("Wal", "Meer", "Wal"), model.getPhrases().getValue());

		// A row built by the adapter with an unattached fragment is enough to exercise its click
		// handlers.
		LastSearchAdapter.LastSearchViewHolder row = new LastSearchAdapter(model, new Fragment())
				.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		row.bindPhrase("Meer");
		row.itemView.findViewById(R.id.search_name).performClick();
		// The tap only selects its phrase. search(null) then starts a search with that phrase,
		// Meer, and the recorded event arrives once the main looper has run.
		model.search(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Meer"), started);

		row.bindPhrase("Wal");
		row.itemView.findViewById(R.id.search_delete).performClick();
		// Deleting Wal removes a single occurrence: Wal, Meer, Wal becomes Meer, Wal, and the
		// stored list matches.
		assertEquals(Arrays.asList("Meer", "Wal"), model.getPhrases().getValue());
		assertEquals(Arrays.asList("Meer", "Wal"), prefs.getArrayList("search_phrases"));
	}
}
