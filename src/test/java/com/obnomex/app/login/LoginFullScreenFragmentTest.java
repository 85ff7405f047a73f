/*
 * Walks the settings tab's full-screen login through every outcome on one activity: the privacy
 * link, an address without a domain, a wrong password, a correct one, and then logout. The login
 * helper idles the main looper once after the click. That is enough for the address check, which
 * is asserted directly, but not for the server's answer, so those steps add Screens.await. Access
 * to issue 2501 is checked after each step to tie the screen's outcome to DocAccessService.
 */
package com.obnomex.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.menu.Screens;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account's login: its info text links to the privacy page, a mistyped address goes nowhere, the login service's refusal is shown and grants nothing, its
 * acceptance closes the screen and grants access; opened again, the screen logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFullScreenFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	/**
	 * A single idle runs only what the click posted for now; results of background work arrive
	 * later.
	 */
	private static void login(MainActivity activity, String email, String password) {
		((TextView) activity.findViewById(R.id.login_edit_text)).setText(email);
		((TextView) activity.findViewById(R.id.login_PasswordEditText)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginOnlyWithTheServicesYesThenLogout() throws Exception {
		MainActivity activity = Screens.start(true);
		Issue issue = App.get().getContentStore().getIssue(2501);
		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.menu_button_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_login_fullscreen, Screens.destination(activity));

		// the info text's privacy link opens the privacy page of the app config
		TextView info = activity.findViewById(R.id.login_info_2);
		// Each ClickableSpan in the info text is a link. The last one is taken as the privacy
		// link, so a text without spans makes the index below -1 and the test fails.
		ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
		links[links.length - 1].onClick(info);
		// idleFor moves the looper's clock ahead by 100 ms so that delayed posts due within that
		// time run as well; a plain idle would skip them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.id.navigation_in_app_browser_dialog, Screens.destination(activity));
		// The page address travels as the "url_bundle_key" argument of the in-app browser
		// destination.
		assertTrue(Screens.nav(activity).getCurrentBackStackEntry().getArguments().getString("url_bundle_key").endsWith("/pages/privacy.html"));
		// Pops the browser so the login screen and its fields are on top again for the login
		// steps.
		Screens.nav(activity).popBackStack();
		shadowOf(Looper.getMainLooper()).idle();

		login(activity, "leser", "lesen123");
		// Asserted right after the helper's single idle with no await, so the address check must
		// finish on the main thread without a server round trip.
		assertEquals(activity.getString(R.string.login_wrong_email), Screens.dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();

		login(activity, "leser@example.org", "falsch");
		assertTrue(Screens.await(() -> activity.getString(R.string.login_error_invalid).equals(Screens.dialogMessage())));
		ShadowDialog.getLatestDialog().dismiss();
		// A refused password keeps the login screen open and, as the next line checks, grants no
		// access.
		assertEquals(R.id.navigation_login_fullscreen, Screens.destination(activity));
		assertFalse(App.get().getDocAccessService().hasDocAccess(issue));

		login(activity, "leser@example.org", "lesen123");
		assertTrue(Screens.await(() -> Screens.destination(activity) == R.id.navigation_settings));
		assertTrue(App.get().getDocAccessService().hasDocAccess(issue));
		// A successful login leaves no dialog showing; dialogMessage returns null when the latest
		// dialog is dismissed or absent.
		assertTrue(Screens.dialogMessage() == null);

		// Opening the same menu entry while logged in shows the logout container instead of the
		// login fields.
		activity.findViewById(R.id.menu_button_login).performClick();
		assertTrue(Screens.await(() -> activity.findViewById(R.id.logout_container).getVisibility() == View.VISIBLE));
		activity.findViewById(R.id.logout_button).performClick();
		assertTrue(Screens.await(() -> activity.findViewById(R.id.login_container).getVisibility() == View.VISIBLE));
		// Logging out takes back the access that the accepted login granted.
		assertFalse(App.get().getDocAccessService().hasDocAccess(issue));
	}
}
