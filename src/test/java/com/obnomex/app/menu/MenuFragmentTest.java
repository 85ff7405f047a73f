/*
 * Exercises the settings tab of MainActivity. Each menu entry must navigate to its destination and
 * is then popped back, and the four web entries must carry the matching page path. The tutorial's
 * close button, the font-size seek bar, the tracking switch, the push switch and the feedback
 * entry are then checked against AppPreferences, the push manager and the started intent.
 */
package com.obnomex.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.prefs.AppPreferences;
import com.urbanairship.UAirship;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account tab: its links open their pages, its settings are kept, feedback goes out as a mail. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	@Test
	public void menuOpensItsScreensAndKeepsItsSettings() throws Exception {
		MainActivity activity = Screens.start(true);
		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		shadowOf(Looper.getMainLooper()).idle();

		// each entry opens its screen; the legal and help links open their page from the app config
		int[][] entries = {{R.id.menu_button_help_question, R.id.navigation_in_app_browser}, {R.id.menu_button_privacy, R.id.navigation_in_app_browser},
				{R.id.menu_button_impressum, R.id.navigation_in_app_browser}, {R.id.menu_button_terms_and_conditions, R.id.navigation_in_app_browser},
				{R.id.menu_button_help_tutorial, R.id.navigation_tutorial}, {R.id.menu_button_archive, R.id.navigation_all_bought_archive},
				{R.id.menu_button_login, R.id.navigation_login_fullscreen}, {R.id.menu_button_restore_purchases, R.id.navigation_restore_purchases}};
		// Lines up by index with the first four rows of entries: reordering either array means
		// reordering the other.
		String[] pages = {"/pages/faq.html", "/pages/privacy.html", "/pages/imprint.html", "/pages/terms.html"};
		// Each row pairs a button id with the destination it must reach; a failure message names
		// the row index.
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("entry " + i, entries[i][1], Screens.destination(activity));
			// Only the first four rows are web pages, so the URL is checked for i from 0 to 3. For
			// example, i = 1 checks that the browser entry's url ends with privacy.html.
			if (i < pages.length)
				assertTrue(Screens.nav(activity).getBackStackEntry(R.id.navigation_in_app_browser).getArguments()
						.getString("url_bundle_key").endsWith(pages[i]));
			// Popping returns to the settings tab, so the next row's button is on screen for
			// findViewById.
			Screens.nav(activity).popBackStack();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// after the first start, the tutorial closes back to the menu
		activity.findViewById(R.id.menu_button_help_tutorial).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.close_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_settings, Screens.destination(activity));

		// font size, kept when the finger lifts
		SeekBar fontSize = activity.findViewById(R.id.menu_font_size_seekbar);
		// setProgress only moves the bar; the value is stored when the listener's
		// onStopTrackingTouch runs, which the test calls directly.
		fontSize.setProgress(14);
		shadowOf(fontSize).getOnSeekBarChangeListener().onStopTrackingTouch(fontSize);
		assertEquals(14, new AppPreferences(activity).getFontSize());

		// One click is expected to leave data tracking disabled in AppPreferences.
		activity.findViewById(R.id.menu_button_tracking_switch).performClick();
		assertFalse(new AppPreferences(activity).getDataTrackingEnabled());

		// Reads the current push state first and asserts only that the click changes it, so the
		// test holds whichever way it starts.
		boolean push = UAirship.shared().getPushManager().getUserNotificationsEnabled();
		activity.findViewById(R.id.menu_button_push_switch).performClick();
		assertNotEquals(push, UAirship.shared().getPushManager().getUserNotificationsEnabled());

		activity.findViewById(R.id.menu_button_help_feedback).performClick();
		// Robolectric records the started intent instead of launching a mail app; the recipient
		// comes from the first EXTRA_EMAIL entry.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].endsWith("@example.org"));
	}
}
