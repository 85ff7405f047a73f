/*
 * Writes a content.json with four media entries and checks what MediaCatalogLoader.load makes of
 * them: one typed item per known type, grouped by the zero-based page field, with article metadata
 * and the HTML item's two URLs. buildItems then rebuilds items from JSON for a given page. A
 * folder without content.json still loads as an empty catalog.
 */
package core.lib.pdf.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaCatalogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheMediaOfTheIssueJson() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "content.json").toPath(), ("{\"pageCount\":2,\"media\":["
                + "{\"id\":\"a1\",\"type\":\"article\",\"page\":0,\"content\":\"a1.html\",\"issueId\":2402,\"meta\":{\"resort\":\"Politik\"}},"
                + "{\"id\":\"v1\",\"type\":\"embed\",\"page\":1,\"content\":\"https://example.org/v\"},"
                + "{\"id\":\"h1\",\"type\":\"html\",\"page\":1,\"content\":\"https://example.org/m\",\"largeUrl\":\"https://example.org/l\"},"
                + "{\"id\":\"x\",\"type\":\"poll\",\"page\":1}]}").getBytes(StandardCharsets.UTF_8));

        MediaCatalog catalog = MediaCatalogLoader.load(dir);

        // an unknown type is left out
        assertEquals(3, catalog.getItems().size());
        // Page 0 holds only the article, so it is the first item there.
        MediaCatalog.ArticleMediaItem article = (MediaCatalog.ArticleMediaItem) catalog.getItemsForPage(0).get(0);
        assertEquals(2402, article.getIssueId());
        assertEquals("Politik", article.getMetaValue("resort"));
        assertNull(article.getMetaValue("category"));
        // getPageNumber is one more than the page field, so page 0 reads as 1.
        assertEquals(1, article.getPageNumber());

        List<MediaCatalog.MediaItem> page2 = catalog.getItemsForPage(1);
        // Items of a page keep their order in content.json: the embed v1 first, then the html h1.
        assertTrue(page2.get(0) instanceof MediaCatalog.EmbedMediaItem);
        MediaCatalog.HtmlMediaItem html = (MediaCatalog.HtmlMediaItem) page2.get(1);
        assertEquals("https://example.org/m", html.getSmallUrl());
        assertEquals("https://example.org/l", html.getLargeUrl());

        // items handed to the article view keep their page, others take the given one
        List<MediaCatalog.MediaItem> built = catalog.buildItems(new JSONArray("[{\"type\":\"article\",\"content\":\"b.html\"}," + html.getJson() + "]"), 5);
        // The article entry carries no page and takes the 5 passed in, while the HTML entry, built
        // from h1's own JSON, keeps its page 1.
        assertEquals(5, built.get(0).getPage());
        assertEquals(1, built.get(1).getPage());
    }

    @Test
    public void issueWithoutMediaHasAnEmptyCatalog() throws Exception {
        // A fresh folder has no content.json, yet load returns a catalog with no items, not null.
        assertTrue(MediaCatalogLoader.load(tmp.newFolder()).getItems().isEmpty());
    }
}
