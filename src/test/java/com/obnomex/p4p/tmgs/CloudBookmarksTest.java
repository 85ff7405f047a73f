/*
 * Exercises the V2BookmarkController the app returns as its bookmark store, both directly and
 * through CloudBookmarksDelegate, which lists and removes the same bookmarks as TMGS entries. A
 * bookmark is keyed by place id, document id and article id. Persistence is checked by building
 * new controllers that read the stored file again.
 */
package com.obnomex.p4p.tmgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnomex.app.engine.tmgs.CloudBookmarksDelegate;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.policies.bookmarks.cloud.V2BookmarkController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's bookmark store as the reader and the TMGS bookmarks list use it. */
@RunWith(RobolectricTestRunner.class)
public class CloudBookmarksTest {

    /**
     * Polls every 10 ms for up to 5 seconds, then asserts once more, so a condition that never
     * holds fails the test.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void articleBookmarkIsKeptListedAndRemoved() throws Exception {
        V2BookmarkController store = (V2BookmarkController) App.get().getBookmarkStore();
        store.setAvBookmark(1, 2501, "a1");

        // Stored in the app's file: a new store reads it back.
        assertTrue(new V2BookmarkController().hasAvBookmark(1, 2501, "a1"));

        // Reuses TmgsQueryTest's controller so the delegate has a TmgsDelegate to work with.
        CloudBookmarksDelegate io = new CloudBookmarksDelegate(new TmgsQueryTest.Controller());
        List<TmgsTopicEntry> entries = io.getBookmarks();
        assertEquals(1, entries.size());
        // The entry's fields map back to the setAvBookmark arguments: place 1, document 2501,
        // article "a1".
        assertEquals(2501, entries.get(0).getDocumentId());
        assertEquals(1, entries.get(0).getPdfPlaceId());
        assertEquals("a1", entries.get(0).getArticleId());

        assertTrue(io.removeBookmark(entries.get(0)));
        // A true result from removeBookmark does not mean the store has already changed; the
        // removal is only seen later, hence the polling.
        await(() -> !store.hasAvBookmark(1, 2501, "a1"));
        assertTrue(io.getBookmarks().isEmpty());
    }

    @Test
    public void removingOnANewStoreKeepsTheOtherBookmarks() {
        V2BookmarkController store = (V2BookmarkController) App.get().getBookmarkStore();
        store.setAvBookmark(1, 2501, "a1");
        store.setAvBookmark(1, 2502, "a2");

        // A store that has not read the file yet removes one bookmark.
        new V2BookmarkController().unsetAvBookmark(1, 2501, "a1");

        // A third controller reads the file again. This shows the removal was written without
        // dropping 2502, which the removing store had never loaded.
        V2BookmarkController fresh = new V2BookmarkController();
        assertTrue(fresh.hasAvBookmark(1, 2502, "a2"));
        assertFalse(fresh.hasAvBookmark(1, 2501, "a1"));
    }
}
