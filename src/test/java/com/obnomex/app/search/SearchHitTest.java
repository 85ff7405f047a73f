/*
 * Drives the full app through a search. It starts a local content server on a free port before the
 * class, starts the main activity through the HTML reader test's helper and adds a subscription.
 * It then opens the search screen, submits a query, taps the single hit and checks that the reader
 * opened on that article with the search flag set. Each wait idles the main looper and sleeps 20
 * ms for up to 10 seconds, because access checks and loading finish on background threads.
 */
package com.obnomex.app.search;

import static com.obnomex.app.htmlreader.HtmlReaderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.Issue;

import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.htmlreader.HtmlReaderTest;
import com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderViewModel;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** A subscriber's search hit opens its article in the HTML reader, its issue fetched first when it is not on the device. */
@RunWith(RobolectricTestRunner.class)
public class SearchHitTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// start(0) lets the system choose a free port and returns it. The base URL has to be set
		// before the app is created, so that the app talks to this server.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	@After
	public void stopService() {
		// Stops the media service started with the app, so that it does not carry over into the
		// next test.
		HtmlReaderTest.stopMediaService();
	}

	@Test
	public void hitOpensItsArticle() throws Exception {
		MainActivity activity = HtmlReaderTest.startApp();
		// logged in as a subscriber, as the login sheet logs in
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		Issue issue = App.get().getContentStore().getIssue(2401);
		// Access arrives asynchronously after the subscription is added. The loop keeps pumping
		// the main looper until access shows or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !issue.hasAccess() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		nav.navigate(R.id.navigation_search);
		idle(300);
		// The last child fragment of the nav host is the destination that was just navigated to.
		List<Fragment> shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
		SearchFragment search = (SearchFragment) shown.get(shown.size() - 1);
		EditText field = search.getView().findViewById(R.id.p4p_tmgs_search_edit);
		field.setText("Wind");
		// The IME search action is what submits the query typed into the field.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		RecyclerView hits = search.binding.tmgsArticlesRecyclerView;
		// Hits load in the background; the loop waits until the list has laid out its first row.
		for (long end = System.currentTimeMillis() + 10000; hits.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// the section's separator, then the one hit
		assertEquals(2, hits.getAdapter().getItemCount());
		// Child 1 is the hit itself, since child 0 is the section's separator.
		hits.getChildAt(1).performClick();
		// Opening the hit may first fetch its issue onto the device, so reaching the reader can
		// take many looper passes.
		for (long end = System.currentTimeMillis() + 10000; nav.getCurrentDestination().getId() != R.id.navigation_html_article_reader
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.id.navigation_html_article_reader, nav.getCurrentDestination().getId());
		Fragment reader = HtmlReaderTest.shown(activity);
		// The reader's view model, scoped to the reader fragment, holds the article that was
		// opened from the hit.
		assertEquals("a2401-1", new ViewModelProvider(reader).get(HtmlArticleReaderViewModel.class).getArticle().getValue().getArticleId());
		assertTrue(reader.getArguments().getBoolean("openedFromSearch"));
	}
}
