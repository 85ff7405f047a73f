/*
 * Shows one page of an issue folder at a time, opened through the engine factory, drawing each
 * page from a tile that TileManager delivers either at once or later through onTileLoaded.
 * showPage is the one place that sets currIdx and refreshes the page label, the bookmark state,
 * the article and rich-media buttons and the image; the callbacks and buttons all go through it.
 * In page-by-page mode, onStart registers for page broadcasts, queues the whole issue and then
 * moves the shown and next page to the front, and onStop unregisters. The static current field
 * lets other screens reach the open reader.
 */
package com.obnomex.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.pdf.richmedia.DefaultRichMediaTracker;
import app.pdf.richmedia.RichMediaTracker;

import com.obnomex.p4p.core.App;
import com.obnomex.pdf.bookmarks.BookmarkController;
import com.obnomex.pdf.engine.PageRef;
import com.obnomex.pdf.engine.PdfDocument;
import com.obnomex.pdf.engine.TileManager;

import core.lib.pdf.media.MediaCatalog;
import core.lib.pdf.media.MediaCatalogLoader;

import de.zeit.print.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF reader screen: shows the pages of an issue one at a time and opens the page index, the
 * articles of a page and its rich media. In page-by-page mode the shown page and the next one are
 * fetched first, the rest after them.
 */
public class PdfReaderActivity extends PdfReaderBaseActivity implements TileListener, PdfPPDService.PPDPageListener {

    public static final String EXTRA_PPD_TEMPLATE = "pdfPPDTemplate";
    public static final String EXTRA_PPD_AKAMAI_TEMPLATE = "pdfPPDAkamaiTemplate";
    public static final int REQUEST_INDEX = 1;
    public static final int REQUEST_RICH_MEDIA = 2;

    /**
     * Set in onCreate once a document opens, and cleared in onDestroy only if it still points at
     * this screen, so an older reader closing never clears a newer one.
     */
    private static PdfReaderActivity current;

    protected PdfDocument document;
    protected PageRef[] pages;
    protected TileManager tileManager;
    protected BookmarkController bookmarkController;
    protected MediaCatalog mediaCatalog;
    protected RichMediaTracker richMediaTracker;
    protected MediaCatalog.MediaItem openRichMedia;
    protected PdfPPDService.PPDBroadcastReceiver ppdReceiver;
    /**
     * Position in pages, kept between 0 and pages.length minus 1 by showPage and saved across
     * recreation as "pdfPageIdx".
     */
    protected int currIdx;

    protected ImageView pageImage;
    protected TextView pageNoText;
    protected TextView bookmarkBtn;
    protected View articlesBtn;
    protected View mediaBtn;

    /** The reader screen now shown, which the index and trackers read pages from; null if none. */
    public static PdfReaderActivity get() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getPdfDir();
        document = dir != null ? PdfPPDService.getEngineFactory().createDocument(dir) : null;
        // No folder extra or no readable document ends the screen before any other field is set,
        // and current stays unchanged.
        if (document == null) {
            finish();
            return;
        }
        current = this;
        pages = new PageRef[document.getPageCount()];
        // Each document page is its own single-page entry, so list position, raw index and label
        // index are all i.
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new PageRef(i, i, i, true);
        }
        tileManager = new TileManager(document, getResources().getDisplayMetrics().widthPixels);
        bookmarkController = new BookmarkController(this, getIssueId());
        try {
            // Any failure is logged and replaced by a catalog made from the folder with null and
            // -1, so the screen still opens.
            mediaCatalog = MediaCatalogLoader.load(dir);
        } catch (Exception e) {
            App.logError("PDF", "no media catalog for " + dir, e);
            mediaCatalog = new MediaCatalog(dir, null, -1);
        }
        richMediaTracker = new DefaultRichMediaTracker(this);

        setContentView(R.layout.pdf_reader_activity);
        pageImage = findViewById(R.id.pdfReaderPageImage);
        pageNoText = findViewById(R.id.pdfReaderPageNoText);
        bookmarkBtn = findViewById(R.id.pdfReaderBookmarkBtn);
        articlesBtn = findViewById(R.id.pdfReaderArticlesBtn);
        mediaBtn = findViewById(R.id.pdfReaderMediaBtn);
        // On a first start the index is 0, equal to the default currIdx, so this call requests no
        // pages; onStart does that instead.
        showPage(savedInstanceState != null ? savedInstanceState.getInt("pdfPageIdx", 0) : 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isPPDMode()) {
            ppdReceiver = PdfPPDService.register(this, getPdfDir(), this);
            // Queues every page first so that requestCurrentPages can then move the shown pages
            // ahead; the other order would push them behind the rest.
            PdfPPDService.startPPDDownload(this, getPdfDir(), getIntent().getStringExtra(EXTRA_PPD_AKAMAI_TEMPLATE), getIntent().getStringExtra(EXTRA_PPD_TEMPLATE), App.get().getConfig().isSecureDownload(), true);
            requestCurrentPages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ppdReceiver != null) {
            // Pairs with the register in onStart, so a stopped screen gets no page broadcasts; the
            // next onStart registers again and resends the states.
            unregisterReceiver(ppdReceiver);
            ppdReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pdfPageIdx", currIdx);
    }

    protected void requestCurrentPages() {
        // The next index may be past the last page, and runJob skips such an index.
        PdfPPDService.requestPPDPages(this, getPdfDir(), getIntent().getStringExtra(EXTRA_PPD_AKAMAI_TEMPLATE), getIntent().getStringExtra(EXTRA_PPD_TEMPLATE), App.get().getConfig().isSecureDownload(), new int[]{currIdx, currIdx + 1});
    }

    protected void showPage(int idx) {
        // An issue with no pages leaves the screen empty and currIdx at 0.
        if (pages.length == 0) {
            return;
        }
        // Compared before clamping, so idx -1 on page 0 counts as moved and requests the same
        // pages again.
        boolean moved = idx != currIdx;
        // Clamped so that prev on the first page and next on the last stay put: idx -1 gives 0,
        // and idx 10 of 10 pages gives 9.
        currIdx = Math.max(0, Math.min(idx, pages.length - 1));
        PageRef page = pages[currIdx];
        pageNoText.setText(formatThumbPageIdxText(page.getPageIdx()));
        bookmarkBtn.setText(bookmarkController.isBookmarked(page) ? R.string.pdf_reader_bookmarked : R.string.pdf_reader_bookmark);
        List<MediaCatalog.MediaItem> media = getPdfMediaForPage(page.getRawPageIdx());
        articlesBtn.setVisibility(articleItems(media).isEmpty() ? View.GONE : View.VISIBLE);
        mediaBtn.setVisibility(richMediaItem(media) == null ? View.GONE : View.VISIBLE);
        TileManager.Tile tile = tileManager.getTile(page.getRawPageIdx(), this);
        // A null tile clears the image until onTileLoaded brings the drawn page.
        pageImage.setImageBitmap(tile != null ? tile.getBitmap() : null);
        if (moved && isPPDMode()) {
            requestCurrentPages();
        }
    }

    @Override
    public void onTileLoaded(final TileManager.Tile tile, boolean fromCache) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tile may arrive for a page that is no longer shown, so only the shown page's
                // tile is set.
                if (tile.getRawPageIdx() == pages[currIdx].getRawPageIdx()) {
                    pageImage.setImageBitmap(tile.getBitmap());
                }
            }
        });
    }

    @Override
    public void ppdPagePdfReady(final int startPageInclusive, final int endPageExclusive, boolean[] pageStatusesArray) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int raw = pages[currIdx].getRawPageIdx();
                // The first broadcast from startPPDDownload covers 0 to the page count and so
                // always redraws; later ones cover a single page.
                if (raw >= startPageInclusive && raw < endPageExclusive) {
                    showPage(currIdx);
                }
            }
        });
    }

    public int getIssueId() {
        return getIntent().getIntExtra(EXTRA_ISSUE_ID, -1);
    }

    public PageRef[] getAllPdfRawPages() {
        return pages;
    }

    public int[] getCurrRawPageIdx() {
        // A one-element array holding the raw index of the shown page.
        return new int[]{pages[currIdx].getRawPageIdx()};
    }

    public String formatThumbPageIdxText(int pageIdx) {
        PdfDocument.Page p = document.getPage(pageIdx);
        // Falls back to the 1-based index when the document has no page for it, so index 4 shows
        // as 5.
        return getString(R.string.pdf_reader_page_format, p != null ? p.getNumber() : pageIdx + 1);
    }

    public BookmarkController getBookmarkController() {
        return bookmarkController;
    }

    public TileManager getTileManager() {
        return tileManager;
    }

    public List<MediaCatalog.MediaItem> getPdfMediaForPage(int rawPageIdx) {
        return mediaCatalog.getItemsForPage(rawPageIdx);
    }

    /** The page's articles and web pages: what the article view pages through. */
    protected static List<MediaCatalog.MediaItem> articleItems(List<MediaCatalog.MediaItem> media) {
        List<MediaCatalog.MediaItem> r = new ArrayList<>();
        for (MediaCatalog.MediaItem item : media) {
            // Only article and HTML items count, in catalog order; the article screen opens at the
            // first of them.
            if (item instanceof MediaCatalog.ArticleMediaItem || item instanceof MediaCatalog.HtmlMediaItem) {
                r.add(item);
            }
        }
        return r;
    }

    protected static MediaCatalog.MediaItem richMediaItem(List<MediaCatalog.MediaItem> media) {
        for (MediaCatalog.MediaItem item : media) {
            // The first embed with content wins, and an embed without content is not offered.
            if (item instanceof MediaCatalog.EmbedMediaItem && item.getContent() != null) {
                return item;
            }
        }
        return null;
    }

    public void layoutOnPrevPage(View v) {
        showPage(currIdx - 1);
    }

    public void layoutOnNextPage(View v) {
        showPage(currIdx + 1);
    }

    public void layoutOnOpenIndex(View v) {
        // The launch extras go along, so the index works on the same folder, issue and mode.
        startActivityForResult(new Intent(this, PdfIndexActivity.class).putExtras(getIntent()), REQUEST_INDEX);
    }

    public void layoutOnBookmark(View v) {
        bookmarkController.toggle(pages[currIdx]);
        // Calling showPage after the toggle redraws the bookmark label from the stored state.
        showPage(currIdx);
    }

    public void layoutOnOpenArticles(View v) {
        int raw = pages[currIdx].getRawPageIdx();
        List<MediaCatalog.MediaItem> items = articleItems(getPdfMediaForPage(raw));
        if (items.isEmpty()) {
            return;
        }
        // The items are passed as JSON together with their folder, and selected index 0 opens the
        // first article of the page.
        startActivity(new Intent(this, PdfArticleViewActivity.class).putExtras(getIntent())
                .putExtra("pdfMediaDirPath", getPdfDir().getAbsolutePath())
                .putExtra("pdfMediaJson", MediaCatalog.toJson(items).toString())
                .putExtra("pdfRawPageIdx", raw)
                .putExtra("pdfSelectedMediaIdx", 0));
    }

    public void layoutOnOpenRichMedia(View v) {
        MediaCatalog.MediaItem item = richMediaItem(getPdfMediaForPage(pages[currIdx].getRawPageIdx()));
        if (item == null) {
            return;
        }
        openRichMedia = item;
        // Tracked as opened here, and as closed in onActivityResult when the rich-media screen
        // returns.
        richMediaTracker.trackRichMedia(item, true);
        startActivityForResult(new Intent(this, PdfHTML5Activity.class).putExtras(getIntent()).putExtra("EXTRA_URI", item.getContent()), REQUEST_RICH_MEDIA);
    }

    public void layoutOnClose(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the index answers 1 + the chosen page's index
        if (requestCode == REQUEST_INDEX && resultCode >= 1) {
            // RESULT_OK is -1 and RESULT_CANCELED is 0, so neither moves the page; an answer of 3
            // shows index 2.
            showPage(resultCode - 1);
        } else if (requestCode == REQUEST_RICH_MEDIA && openRichMedia != null) {
            richMediaTracker.trackRichMedia(openRichMedia, false);
            // Cleared so a later result without a new open is not tracked twice.
            openRichMedia = null;
        }
    }
}
