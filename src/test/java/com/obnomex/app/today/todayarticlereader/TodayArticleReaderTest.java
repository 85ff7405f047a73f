/*
 * Two tests open the today reader from the main article and drive its pager. The first moves to
 * the third page and feeds reading progress to the reader's view model. It then posts the
 * access-changed event and checks the JavaScript call the page receives. It also passes the page's
 * custom-scheme links through its WebViewClient, checks where each leads and ends at the archive.
 * The second swaps in a changed article list and checks that the pager stays on the same page.
 * text reads a view's text, and request builds the minimal WebResourceRequest that
 * shouldOverrideUrlLoading needs.
 */
package com.obnomex.app.today.todayarticlereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obnomex.app.MainActivity;
import com.obnomex.app.audio.player.PlayerActivity;
import com.obnomex.app.today.AppStart;
import com.obnomex.app.today2.TodayArticleModel;
import com.obnomex.events.AppEvents;

import de.zeit.print.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today reader: swipe through today's articles, reading progress, go to issue, the page's commands and paywall. */
@RunWith(RobolectricTestRunner.class)
public class TodayArticleReaderTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppStart.server();
	}

	@Test
	public void readerSwipesTodaysArticlesAndTheirPagesCommandIt() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		NavController nav = AppStart.nav(activity);
		// The main title fills once the today package has loaded; before that, the container has
		// nothing to open.
		AppStart.await(() -> ((TextView) activity.findViewById(R.id.main_article_title)).length() > 0);
		activity.findViewById(R.id.main_article_view_container).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_today_article_reader, nav.getCurrentDestination().getId());
		ViewPager2 pager = activity.findViewById(R.id.article_pager);
		// The pager holds four articles once the list arrives.
		AppStart.await(() -> pager.getAdapter().getItemCount() == 4);
		assertEquals("1/4", text(activity, R.id.page_count));

		// false jumps straight to index 2 without a smooth scroll. The counter is one-based, so it
		// shows 3/4.
		pager.setCurrentItem(2, false);
		AppStart.await(() -> "3/4".equals(text(activity, R.id.page_count)));
		assertEquals("Leben", text(activity, R.id.ressort_name));

		// near the end of an article of an issue not bought: progress shown, no way to the issue offered
		Fragment reader = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
		// The reader is the nav host's primary fragment, and this view model is scoped to it. The
		// progress bar takes the second value, 950, as its progress.
		new ViewModelProvider(reader).get(TodayArticleReaderViewModel.class).updateReadingState(300, 950);
		AppStart.idle();
		assertEquals(950, activity.<ProgressBar>findViewById(R.id.article_scroll_progress_bar).getProgress());
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.issues_toast).getVisibility());

		// ViewPager2 keeps its pages in a RecyclerView as child 0, and the holder at position 2 is
		// the current page.
		WebView page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.article_webview);
		// The shadow returns the client the fragment installed, so the test can hand links to it
		// directly.
		WebViewClient client = shadowOf(page).getWebViewClient();
		// the page's paywall follows the issue's access whenever the access changes
		AppEvents.post("evDocAccessUpdated", null);
		// The page's JavaScript call is the last URL the shadow recorded loading. The wait covers
		// the event's asynchronous handling.
		AppStart.await(() -> "javascript:window.ZAPP.showPaywall(true);".equals(shadowOf(page).getLastLoadedUrl()));

		// true means the client handled the link itself instead of letting the page load it.
		assertTrue(client.shouldOverrideUrlLoading(page, request("zeit://play-audio")));
		// The play-audio link starts the player activity, which is read back from the shadow's
		// queue of started activities.
		assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(page, request("zeit://openLoginWindow")));
		AppStart.idle();
		assertEquals(R.id.navigation_login, nav.getCurrentDestination().getId());
		nav.navigateUp();
		AppStart.idle();
		assertTrue(client.shouldOverrideUrlLoading(page, request("zeit://openBuyWindow")));
		AppStart.idle();
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		nav.navigateUp();
		AppStart.idle();

		// The toast's button opens the archive with the current article's issue id, 2502.
		activity.findViewById(R.id.issues_toast_button).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_archive, nav.getCurrentDestination().getId());
		assertEquals(2502, nav.getBackStackEntry(R.id.navigation_archive).getArguments().getInt("issueId"));
	}

	@Test
	public void aChangedArticleListKeepsTheReaderOnTheSelectedArticle() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		AppStart.await(() -> ((TextView) activity.findViewById(R.id.main_article_title)).length() > 0);
		activity.findViewById(R.id.main_article_view_container).performClick();
		AppStart.idle();
		ViewPager2 pager = activity.findViewById(R.id.article_pager);
		AppStart.await(() -> pager.getAdapter().getItemCount() == 4);
		pager.setCurrentItem(2, false);
		AppStart.await(() -> "3/4".equals(text(activity, R.id.page_count)));

		// a fresh feed corrects the title of the article being read; the view model selects it first, then sets the list
		Fragment reader = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
				.getChildFragmentManager().getPrimaryNavigationFragment();
		TodayArticleReaderViewModel vm = new ViewModelProvider(reader).get(TodayArticleReaderViewModel.class);
		// The list is copied item by item, so only the third item differs afterwards.
		List<TodayArticleReaderViewModel.ArticleContentItem> old = vm.getArticles().getValue();
		TodayArticleModel m = old.get(2).getItem();
		// A new model that matches the old one except for its title, so the new item no longer
		// equals the old one.
		TodayArticleReaderViewModel.ArticleContentItem changed = new TodayArticleReaderViewModel.ArticleContentItem(
				new TodayArticleModel(m.getIssueId(), m.getArticleId(), m.getInterredId(), m.getArticlePath(), m.getImagePath(),
						m.getImageWidth(), m.getImageHeight(), m.getHeading(), m.getTitle() + " (korrigiert)", m.getSubtitle(),
						m.getAuthor(), m.getRessort(), m.getSubressort(), m.getReadTime(), m.getReleaseDateString()),
				old.get(2).getIssuesRepository());
		((MutableLiveData<TodayArticleReaderViewModel.ArticleContentItem>) vm.getSelectedArticle()).setValue(changed);
		// The same four items in the same order, with only the third replaced; the selected
		// article already equals the replacement.
		vm.getArticles().setValue(Arrays.asList(old.get(0), old.get(1), changed, old.get(3)));
		// The adapter diffs the new list asynchronously, so the wait holds until the changed item
		// is in its current list.
		AppStart.await(() -> ((TodayArticleReaderAdapter) pager.getAdapter()).getCurrentList().contains(changed));
		// Still index 2 and 3/4: replacing the list did not move the pager.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/4", text(activity, R.id.page_count));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static WebResourceRequest request(String url) {
		// Only getUrl matters to these tests; the other methods describe a main-frame GET request
		// made by a user gesture.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}
}
