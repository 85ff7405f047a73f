/*
 * Checks that the preferences wrapper returns a written value at once from the same instance. It
 * also checks that a fresh instance over the same context reads the value back from the
 * application's shared preferences. The defaults are asserted first, so the test depends on
 * Robolectric giving each test a clean application.
 */
package com.obnomex.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A setting shows its new value at once on the instance that set it (the tutorial closes to login only the first
 * time, the menu shows the size it saved) and on every later instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPreferencesTest {
	@Test
	public void settingsKeepTheirNewValue() {
		Context context = RuntimeEnvironment.getApplication();
		AppPreferences prefs = new AppPreferences(context);
		// A fresh application starts with boarding not done and a font size of 10.
		assertFalse(prefs.getBoardingDone());
		assertEquals(10, prefs.getFontSize());

		prefs.setBoardingDone(true);
		prefs.setFontSize(14);
		prefs.setDataTrackingEnabled(false);
		assertTrue(prefs.getBoardingDone());
		assertEquals(14, prefs.getFontSize());
		assertFalse(prefs.getDataTrackingEnabled());

		// The new instance holds no values of its own yet, so these three come from storage.
		AppPreferences later = new AppPreferences(context);
		assertTrue(later.getBoardingDone());
		assertEquals(14, later.getFontSize());
		assertFalse(later.getDataTrackingEnabled());
	}
}
