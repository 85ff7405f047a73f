/*
 * Drives the buy sheet's login inside MainActivity against the local content server. Screens
 * points the app at that server once per class and destroys the media service after each test. The
 * test opens issue 2501 and taps login on the buy sheet. It then logs in twice on the same sheet
 * view: first with an account that gets the no-subscription message, then with one that is
 * accepted. After each login it checks the navigation destination and the issue's document access.
 */
package com.obnomex.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.purchase.Issue;

import com.obnomex.app.MainActivity;
import com.obnomex.app.menu.Screens;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login sheet, opened from the buy sheet: an account without subscription is told so, a subscriber's login closes it. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	/**
	 * Sets both fields and clicks without idling the main looper. The caller must therefore wait
	 * with Screens.await for the dialog or navigation that the login result posts.
	 */
	private static void login(View sheet, String email, String password) {
		((TextView) sheet.findViewById(R.id.login_edit_text)).setText(email);
		((TextView) sheet.findViewById(R.id.login_PasswordEditText)).setText(password);
		sheet.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void sheetClosesOnlyOnTheServicesYes() throws Exception {
		MainActivity activity = Screens.start(true);
		Issue issue = App.get().getContentStore().getIssue(2501);
		App.get().getIssueOpener().openPublication(activity, issue, null, activity, null);
		// Runs the posted navigation to the buy sheet so that its view exists before Screens.top
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.top(activity).requireView().findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the login sheet takes the buy sheet's place
		assertEquals(R.id.navigation_login, Screens.destination(activity));
		// The second login reuses this view, which works only because the refused login leaves the
		// sheet on screen.
		View sheet = Screens.top(activity).requireView();

		login(sheet, "gast@example.org", "gast123");
		assertTrue(Screens.await(() -> activity.getString(R.string.login_error_no_abo).equals(Screens.dialogMessage())));
		// Dismissed so the error dialog is no longer showing over the sheet when the second login
		// runs.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(R.id.navigation_login, Screens.destination(activity));
		// A refused login must grant nothing; the accepted login below is what turns this access
		// on.
		assertFalse(App.get().getDocAccessService().hasDocAccess(issue));

		login(sheet, "leser@example.org", "lesen123");
		assertTrue(Screens.await(() -> Screens.destination(activity) == R.id.navigation_today));
		assertTrue(App.get().getDocAccessService().hasDocAccess(issue));
	}
}
