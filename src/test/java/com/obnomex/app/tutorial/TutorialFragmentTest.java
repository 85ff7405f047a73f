/*
 * Tests the app's first start. toPushPage sets push to the opposite of what each test expects
 * afterwards, starts the app with the tutorial not done and pages through with the next button. It
 * returns the activity on the push page. The tests then tap either activate or done and check the
 * push SDK's user-notification flag and the login destination. Screens prepares the platform once
 * for the class and stops it after each test.
 */
package com.obnomex.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.PushSettingsViewModel;
import com.obnomex.app.menu.Screens;
import com.obnomex.app.prefs.AppPreferences;
import com.urbanairship.UAirship;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start shows the tutorial's pages and the push page; opting in turns push on, "done" turns it off, both lead to the login. */
@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	/** Starts for the first time and pages through to the push page. */
	private static MainActivity toPushPage(boolean push) throws Exception {
		// Starting from the opposite value shows that the tap really changed the setting.
		new PushSettingsViewModel().setPushEnabled(push);
		// Started with false, the app opens on the tutorial, as the next check confirms.
		MainActivity activity = Screens.start(false);
		assertEquals(R.id.navigation_tutorial, Screens.destination(activity));
		ViewPager2 pager = activity.findViewById(R.id.tutorial_viewpager);
		// the three downloaded pages, then the push page
		assertTrue(Screens.await(() -> pager.getAdapter().getItemCount() == 4));

		// Three taps move from page 0 to page 3, the push page, where the next button reads as
		// done.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.next_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.tutorial_done_button), ((TextView) activity.findViewById(R.id.next_button)).getText().toString());
		return activity;
	}

	@Test
	public void firstStartLeadsThroughThePagesToPushAndLogin() throws Exception {
		MainActivity activity = toPushPage(false);
		activity.findViewById(R.id.push_activate_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		// Activating push also marks boarding as done, so later starts skip the tutorial.
		assertTrue(new AppPreferences(activity).getBoardingDone());
		assertEquals(R.id.navigation_login_fullscreen, Screens.destination(activity));
	}

	@Test
	public void doneOnThePushPageDeclinesPush() throws Exception {
		MainActivity activity = toPushPage(true);
		// On the push page, the next button acts as the done button.
		activity.findViewById(R.id.next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		assertEquals(R.id.navigation_login_fullscreen, Screens.destination(activity));
	}
}
