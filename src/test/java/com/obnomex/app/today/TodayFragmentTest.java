/*
 * Opens the main activity against the local server and checks the today tab's content. It then
 * taps the game, the first audio row and the second article in turn and checks the destination
 * each one opens. After each tap the test navigates up, so the next tap finds the today views
 * again. Both waits rely on content loaded in the background: the main title's text and the two
 * audio rows.
 */
package com.obnomex.app.today;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.app.MainActivity;

import de.zeit.print.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today tab: the today package's main article, list, ad, game and audio row, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppStart.server();
	}

	@Test
	public void todayPackageIsShownAndItsEntriesOpen() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		NavController nav = AppStart.nav(activity);
		// A non-empty main title shows that the today package has loaded.
		AppStart.await(() -> ((TextView) activity.findViewById(R.id.main_article_title)).length() > 0);
		RecyclerView articles = activity.findViewById(R.id.articles_recycler_view);
		RecyclerView audios = activity.findViewById(R.id.audio_recycler_view);
		// The audio list fills on its own schedule, so it gets a separate wait.
		AppStart.await(() -> audios.getAdapter().getItemCount() == 2);

		// the article's quote stands in for its title, the list and the boxes come from the package
		assertEquals("Niemand ist zufrieden, alle stimmen zu.", ((TextView) activity.findViewById(R.id.main_article_title)).getText().toString());
		assertEquals(3, articles.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_view_container).getVisibility());
		assertEquals("Das Kreuzworträtsel", ((TextView) activity.findViewById(R.id.game_title)).getText().toString());

		activity.findViewById(R.id.game_image_container).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_in_app_browser, nav.getCurrentDestination().getId());
		// Returns to the today tab before the next tap.
		nav.navigateUp();
		AppStart.idle();

		// the audio's issue is not bought: the row leads to the buy screen
		activity.<RecyclerView>findViewById(R.id.audio_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		nav.navigateUp();
		AppStart.idle();

		// Position 1, the second row, opens the today reader, and its articleId argument names
		// that row's article.
		activity.<RecyclerView>findViewById(R.id.articles_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_today_article_reader, nav.getCurrentDestination().getId());
		assertEquals("a2502-3", nav.getBackStackEntry(R.id.navigation_today_article_reader).getArguments().getString("articleId"));
	}
}
