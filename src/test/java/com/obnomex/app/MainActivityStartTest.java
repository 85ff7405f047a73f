/*
 * Builds MainActivity on the app Robolectric creates from the manifest, with the media service
 * bound by hand. It checks the five-tab bottom navigation, the starting tab and an injected field.
 * It also checks that a ViewModel is reused within the activity and that selecting each tab
 * navigates to the destination with the same id.
 */
package com.obnomex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.app.popup.darkmode.DarkModeViewModel;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts through BaseApp's Hilt component into MainActivity's today tab; tabs switch the destination. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void appStartsIntoTheTodayTabWithItsComponentsBuilt() {
		// Confirms the real application class runs, not a test subclass.
		assertEquals(BaseApp.class, App.get().getClass());
		Application app = App.get();
		// the media service MainActivity binds to, as the system would bind it
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				Robolectric.buildService(ZeitMediaBrowserService.class).create().get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		// setup drives the activity through create, start and resume, so views and navigation
		// exist afterwards.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		BottomNavigationView nav = activity.findViewById(R.id.bottom_nav_view);
		assertEquals(5, nav.getMenu().size());
		assertEquals(R.id.navigation_today, nav.getSelectedItemId());
		assertNotNull(activity.appPreferences);
		// a ViewModel with constructor arguments comes from the Hilt component's map
		DarkModeViewModel vm = new ViewModelProvider(activity).get(DarkModeViewModel.class);
		// The same owner returns the cached instance, so the ViewModel is created once per
		// activity.
		assertSame(vm, new ViewModelProvider(activity).get(DarkModeViewModel.class));

		// each tab shows its screen
		for (int i = 0; i < nav.getMenu().size(); i++) {
			int tab = nav.getMenu().getItem(i).getItemId();
			nav.setSelectedItemId(tab);
			// Tab navigation is posted to the main looper, so it is idled before the destination
			// is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Holds only while every menu item id equals the id of a navigation destination.
			assertEquals(tab, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
		}
	}
}
