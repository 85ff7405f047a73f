package com.obnomex.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.obnomex.app.abo.SearchViewModel2;
import com.obnomex.app.prefs.AppPreferences;
import com.obnomex.events.AppEvents;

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
		prefs.saveArrayList(new ArrayList<>(Arrays.asList("Wal", "Meer", "Wal")), "search_phrases");
		List<Object> started = new ArrayList<>();
		AppEvents.addListener("ev_start_search", (ev, data) -> started.add(data));

		SearchViewModel model = new SearchViewModel(prefs, new SearchViewModel2(), new SavedStateHandle());
		assertEquals(Arrays.asList("Wal", "Meer", "Wal"), model.getPhrases().getValue());

		model.search("Meer");
		model.search(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Meer"), started);

		model.removePhrase("Wal");
		assertEquals(Arrays.asList("Meer", "Wal"), model.getPhrases().getValue());
		assertEquals(Arrays.asList("Meer", "Wal"), prefs.getArrayList("search_phrases"));
	}
}
