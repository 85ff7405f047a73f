/*
 * Runs under Robolectric's night qualifier with onboarding marked done. MainActivity's first start
 * must land on the dark-mode popup destination. Its positive button starts the display-settings
 * intent and returns to Today. A second start in the same test stays on Today, showing that the
 * popup was recorded as seen. The start helper binds a new media service on every call and keeps
 * only the latest in the field.
 */
package com.obnomex.app.popup.darkmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** After the tutorial, a device in night mode gets the dark-mode popup once; its settings button opens the display settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class DarkModePopupTest {
	private static ServiceController<ZeitMediaBrowserService> media;

	/** The media service keeps its player in a static: later tests start without one. */
	@After
	public void stopMedia() {
		media.destroy();
	}

	/**
	 * Binds a new media service, builds the activity and idles once; there is no wait for app
	 * state, so the destination is read right after that idle.
	 */
	private static MainActivity start() {
		Context app = App.get();
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				(media = Robolectric.buildService(ZeitMediaBrowserService.class).create()).get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void popupShowsOnceInNightModeAndOpensDisplaySettings() {
		Context app = App.get();
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("boarding_done", true).commit();
		MainActivity activity = start();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		assertEquals(R.id.navigation_dark_mode_popup, nav.getCurrentDestination().getId());

		List<Fragment> shown = activity.getSupportFragmentManager().getPrimaryNavigationFragment()
				.getChildFragmentManager().getFragments();
		// The popup is the last child fragment of the nav host; getBinding exposes its view
		// binding for the click.
		DarkModeFragment popup = (DarkModeFragment) shown.get(shown.size() - 1);
		popup.getBinding().positiveButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the settings intent instead of opening the system screen.
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(R.id.navigation_today, nav.getCurrentDestination().getId());

		// shown once: the next start stays on the today tab
		assertEquals(R.id.navigation_today, Navigation.findNavController(start(), R.id.nav_host_fragment).getCurrentDestination().getId());
	}
}
