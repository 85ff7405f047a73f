/*
 * Feeds hand-built search answers into TmgsQuery.processJson and reads the merged QueryResponse.
 * page builds one answer with two hits whose ids are given, so two calls with new ids form two
 * pages of one search. Before each test, TmgsManager is initialised with Controller and a fresh
 * SEARCH query is taken from the Builder. The last test parses on a separate daemon thread with a
 * time limit.
 */
package com.obnomex.p4p.tmgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.stream.JsonReader;
import com.obnomex.p4p.core.TmgsHost;

import de.zeit.print.android.R;

import app.purchase.IssueGroup;

import java.io.StringReader;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search answer as TmgsQuery reads it, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmgsQueryTest {

    private static String page(String firstId, String secondId) {
        // Every page reports numFound 45, a filters block and secondSearch true. Highlighting is
        // keyed by each hit's id, and both release dates carry a time of day.
        return "{\"responseHeader\":{\"status\":0},"
                + "\"response\":{\"numFound\":45,\"start\":0,\"docs\":["
                + "{\"id\":\"" + firstId + "\",\"document_id\":2501,\"pdf_place_id\":1,\"release_date\":\"2025-01-09T12:30:00Z\",\"article_id\":\"a1\",\"author\":\"Ina\"},"
                + "{\"id\":\"" + secondId + "\",\"document_id\":2402,\"pdf_place_id\":1,\"release_date\":\"2024-12-19T13:05:00Z\",\"article_id\":\"a2\"}]},"
                + "\"highlighting\":{"
                + "\"" + firstId + "\":{\"title_highlight\":[\"<em>Wal</em>\"],\"body_highlight\":[\"erster <em>Wal</em>\",\"zweiter <em>Wal</em>\"]},"
                + "\"" + secondId + "\":{\"title_highlight\":[\"Meer\"],\"body_highlight\":[]}},"
                + "\"filters\":{\"onlyBought\":false,\"docType\":\"html\",\"dateStart\":\"1970-01-01\",\"dateEnd\":\"2025-01-09\"},"
                + "\"secondSearch\":true}";
    }

    /** The app's controller settings the parser reads: 20 hits a page, the doc's author kept. */
    static class Controller extends TmgsDelegate {
        /**
         * Only "author" is listed, which is why the first hit's author appears in its metadata.
         */
        @Override public String[] getValidKeysForTMGSContent() { return new String[] {"author"}; }
        @Override public boolean articleClicked(TmgsHost host, TmgsArticleRef article) { return false; }
        @Override public boolean noNetworkForTMGSAction() { return false; }
        @Override protected List<IssueGroup> genSearchableGroups() { return Collections.emptyList(); }
    }

    private TmgsQuery query;

    @Before
    public void setUp() {
        TmgsManager.init(new Controller());
        // The query is read straight from the Builder's query field, with no build call.
        query = new TmgsQuery.Builder().setType(TmgsQuery.QueryType.SEARCH).query;
    }

    @Test
    public void pageWithSeveralSnippetsIsKeptWithItsTimesOfDay() {
        // The first hit has two body snippets, and its text must be the first of them.
        query.processJson(new JsonReader(new StringReader(page("2501_a1", "2402_a2"))));

        TmgsQuery.QueryResponse resp = query.getReponse();
        assertNotNull(resp);
        assertEquals(2, resp.items.size());
        ListItem first = resp.items.get(0);
        assertEquals("erster <em>Wal</em>", first.getText());
        assertEquals("Ina", first.getMetadata().getString("author"));
        // Compared as instants against the UTC value, so the time of day must survive as well as
        // the date.
        assertEquals(Date.from(Instant.parse("2025-01-09T12:30:00Z")), first.date);
        assertEquals(Date.from(Instant.parse("2024-12-19T13:05:00Z")), resp.items.get(1).date);
    }

    @Test
    public void secondPageKeepsCountFilterAndNotice() {
        query.processJson(new JsonReader(new StringReader(page("2501_a1", "2402_a2"))));
        // The second page uses new ids, so its hits are added to the first page's two, giving 4.
        query.processJson(new JsonReader(new StringReader(page("2501_a3", "2402_a4"))));

        TmgsQuery.QueryResponse resp = query.getReponse();
        assertEquals(4, resp.items.size());
        // Checked after the second page, so merging that page must keep the count, the filter and
        // the first display item from the answer.
        assertEquals(45, resp.numFound);
        assertEquals(3, resp.filter.contentType);
        assertEquals(R.layout.p4p_tmgs_item_displaying_other_results, resp.displayItems.get(0).getLayout());
    }

    /** An article without an image comes with a null in its "image_src" list. */
    @Test
    public void hitWithoutPreviewImageIsStillListed() throws Exception {
        // Inserts an image_src list whose first entry is null next to the first hit's title
        // highlight.
        String json = page("2501_a1", "2402_a2").replace("\"title_highlight\":[\"<em>Wal</em>\"]",
                "\"title_highlight\":[\"<em>Wal</em>\"],\"image_src\":[null,\"https://x/a.png\"]");
        // Parsed on a thread of its own, as on the app's executor, so a hang cannot block the runner.
        Thread parser = new Thread(() -> query.processJson(new JsonReader(new StringReader(json))));
        // A daemon thread cannot keep the JVM alive if parsing never ends.
        parser.setDaemon(true);
        parser.start();
        // Waits at most 5 seconds; a thread still alive after that means the parse hung.
        parser.join(5000);
        assertFalse("the answer is still being parsed", parser.isAlive());

        TmgsQuery.QueryResponse resp = query.getReponse();
        assertEquals(2, resp.items.size());
        // Only the non-null URL is kept as a preview image.
        assertEquals(Collections.singletonList("https://x/a.png"), resp.items.get(0).getPreviewImages());
    }
}
