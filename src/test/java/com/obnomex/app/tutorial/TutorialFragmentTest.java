package com.obnomex.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** The first start shows the tutorial's pages and the push page; opting in turns push on and leads to the login. */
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

	@Test
	public void firstStartLeadsThroughThePagesToPushAndLogin() throws Exception {
		new PushSettingsViewModel().setPushEnabled(false);
		MainActivity activity = Screens.start(false);
		assertEquals(R.id.navigation_tutorial, Screens.destination(activity));
		ViewPager2 pager = activity.findViewById(R.id.tutorial_viewpager);
		// the three downloaded pages, then the push page
		assertTrue(Screens.await(() -> pager.getAdapter().getItemCount() == 4));

		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.next_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, pager.getCurrentItem());
		activity.findViewById(R.id.push_activate_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		assertTrue(new AppPreferences(activity).getBoardingDone());
		assertEquals(R.id.navigation_login_fullscreen, Screens.destination(activity));
	}
}
