/*
 * Follows issue 2402 from download into the reader, the page index and the article view.
 * Robolectric starts none of these activities itself: each started intent is taken from the
 * shadow's queue and built by hand, and results are handed back with receiveResult. The index
 * answers the chosen page as its result code. The second test checks that the article pager keeps
 * its position across recreate and across pause and resume.
 */
package com.obnomex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.purchase.Issue;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.P4PBaseActivity;

import de.zeit.print.android.R;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ContentServer;

/**
 * A downloaded PDF issue opens from the app's issue opener in the PDF reader, which shows its pages; the page index
 * lists every page and a tap there turns the reader to that page, whose articles open in the article view.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, set as the base URL before any app reads it.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	/**
	 * Polls for up to 15 seconds, idling the main looper each pass so posted work runs.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void downloadedIssueOpensInTheReaderWithItsIndexAndArticles() throws Exception {
		// The content store is null until the app has loaded its state, so the test waits before
		// asking it for the issue.
		await(() -> App.get().getContentStore() != null);
		Issue issue = App.get().getContentStore().getIssue(2402);
		App.get().getIssueOpener().downloadIssue(issue);
		await(issue::isDownloaded);

		P4PBaseActivity archive = Robolectric.buildActivity(P4PBaseActivity.class).setup().get();
		// A bare base activity acts as the launcher; the reader's intent is read from its queue of
		// started activities.
		App.get().getIssueOpener().openIssueByType(archive, issue, -1, false, this, null);
		Intent open = shadowOf(archive).getNextStartedActivity();
		assertEquals(PdfReaderActivity.class.getName(), open.getComponent().getClassName());
		PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, open).setup().get();
		TextView pageNo = reader.findViewById(R.id.pdfReaderPageNoText);
		assertEquals("Seite 1", pageNo.getText().toString());
		ImageView page = reader.findViewById(R.id.pdfReaderPageImage);
		// The page image is set asynchronously, so the test waits for a drawable.
		await(() -> page.getDrawable() != null);

		// The click handler is called directly with a null view.
		reader.layoutOnOpenIndex(null);
		// The index is started for a result, so its intent comes from the for-result queue.
		Intent indexIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
		PdfIndexActivity index = Robolectric.buildActivity(PdfIndexActivity.class, indexIntent).setup().get();
		RecyclerView thumbs = index.findViewById(R.id.pdfIndexRecyclerView);
		assertEquals(3, thumbs.getAdapter().getItemCount());
		// A RecyclerView creates no view holders until it is measured and laid out, and without
		// that findViewHolderForAdapterPosition would return null.
		thumbs.measure(1080, 1920);
		thumbs.layout(0, 0, 1080, 1920);
		RecyclerView.ViewHolder second = thumbs.findViewHolderForAdapterPosition(1);
		assertNotNull(second);
		second.itemView.performClick();
		// Idling runs the work the click posted, after which the index must be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(index.isFinishing());

		// the index answers the chosen page; that page holds an article and a web page, which the article view shows,
		// the article through its group's template, which the app fetched when the issue became the reader's
		assertEquals(View.GONE, reader.findViewById(R.id.pdfReaderArticlesBtn).getVisibility());
		// Tapping adapter position 1 gives result code 2, which turns the reader to page 2, shown
		// as "Seite 2". Page 2 holds articles, so the button appears.
		shadowOf(reader).receiveResult(indexIntent, shadowOf(index).getResultCode(), null);
		assertEquals("Seite 2", pageNo.getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.pdfReaderArticlesBtn).getVisibility());
		// The group's template is fetched in the background and the article view needs it, so the
		// test waits for the file.
		await(() -> PdfFiles.getTemplateFile(issue.getGroupId()).isFile());
		reader.layoutOnOpenArticles(null);
		PdfArticleViewActivity articles = Robolectric.buildActivity(PdfArticleViewActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		assertEquals("Seite 2", ((TextView) articles.findViewById(R.id.pdfArticlePageNoTextView)).getText().toString());
		// Two pager items, the article and the web page.
		assertEquals(2, ((ViewPager) articles.findViewById(R.id.pdfArticleViewPager)).getAdapter().getCount());
		// The first fragment holds the article, whose WebView is read from its field.
		WebView article = ((PdfArticleViewActivity.ArticleFragment) articles.getSupportFragmentManager().getFragments().get(0)).webView;
		// Robolectric's shadow records the last loadDataWithBaseURL call, so the rendered HTML can
		// be checked.
		String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h1>Haushalt beschlossen</h1>") && html.contains("die Opposition kündigt eine Klage an"));
	}

	@Test
	public void articleViewKeepsTheArticleTheUserTurnedToWhenItComesBack() throws Exception {
		await(() -> App.get().getContentStore() != null);
		Issue issue = App.get().getContentStore().getIssue(2402);
		App.get().getIssueOpener().downloadIssue(issue);
		await(issue::isDownloaded);
		P4PBaseActivity archive = Robolectric.buildActivity(P4PBaseActivity.class).setup().get();
		App.get().getIssueOpener().openIssueByType(archive, issue, -1, false, this, null);
		PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, shadowOf(archive).getNextStartedActivity()).setup().get();
		reader.layoutOnOpenIndex(null);
		// the index answers page 2, which holds two articles
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, 2, null);
		reader.layoutOnOpenArticles(null);
		ActivityController<PdfArticleViewActivity> articles =
				Robolectric.buildActivity(PdfArticleViewActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
		((ViewPager) articles.get().findViewById(R.id.pdfArticleViewPager)).setCurrentItem(1, false);
		// recreate destroys and rebuilds the activity, so the pager is looked up again on the new
		// instance.
		articles.recreate();
		ViewPager pager = articles.get().findViewById(R.id.pdfArticleViewPager);
		assertEquals(1, pager.getCurrentItem());

		// back to the first article, away to another app and back: the reader stays there
		pager.setCurrentItem(0, false);
		// Pause and resume keep the same activity instance, so the pager read before must still
		// show item 0.
		articles.pause().resume();
		assertEquals(0, pager.getCurrentItem());
	}
}
