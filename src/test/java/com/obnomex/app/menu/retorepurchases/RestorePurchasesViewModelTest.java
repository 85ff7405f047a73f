/*
 * Runs RestorePurchasesViewModel, wrapping a RestorePurchasesViewModel2, on the TestApp
 * application with no activity or content server. It records each value taken from the
 * restore-in-progress LiveData and expects true followed by false. A one-issue store is parsed
 * only to check that the restore grants no access to that issue.
 */
package com.obnomex.app.menu.retorepurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.purchase.ContentStore;

import com.obnomex.app.abo.RestorePurchasesViewModel2;
import com.obnomex.p4p.core.App;

import lib.p4p.core.policies.startup.BaseInitializerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Restoring waits for the store's answer and then closes the screen; a store with nothing paid grants nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseInitializerTest.TestApp.class)
public class RestorePurchasesViewModelTest {
	@Test
	public void restoreRunsUntilTheStoreAnswersAndGrantsNothingUnpaid() throws Exception {
		// This store is not given to the model; it only supplies issue 100 for the final access
		// check.
		ContentStore store = ContentStore.parse(new JSONObject("{\"groups\":[{\"id\":1,\"issues\":"
				+ "[{\"id\":100,\"releaseDate\":\"2025-01-09\",\"productId\":\"issue.100\"}]}]}"));
		RestorePurchasesViewModel model = new RestorePurchasesViewModel(new RestorePurchasesViewModel2());
		List<Boolean> seen = new ArrayList<>();
		// observeForever needs no lifecycle owner; each value is consumed on arrival, so seen
		// lists what an observer acts on.
		model.getRestoreInProgress().observeForever(v -> seen.add(v.consume()));

		model.restorePurchases();
		// Waits up to 100 rounds of 50 ms, about 5 s, and stops as soon as two values have arrived
		// from the background answer posted to the main looper.
		for (int i = 0; i < 100 && seen.size() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(true, false), seen);
		// each value acts once: a replayed one does nothing
		assertNull(model.getRestoreInProgress().getValue().consume());
		assertFalse(App.get().getDocAccessService().hasDocAccess(store.getIssue(100)));
	}
}
