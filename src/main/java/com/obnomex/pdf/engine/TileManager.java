/*
 * Turns pages of a PdfDocument into bitmaps of a fixed width on one background thread and keeps
 * them in a memory-bounded LRU cache keyed by page index. getTile answers from the cache at once
 * or queues a job. The job checks the cache again, draws with PdfRenderer or falls back to a white
 * bitmap showing the page number, stores the result and calls the listener on the background
 * thread. clear empties the cache, so the next request for each page draws it again.
 */
package com.obnomex.pdf.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import com.obnomex.pdf.TileListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws page bitmaps (tiles) off the main thread and keeps the last few. Drawing is the host's
 * work: Android's own PdfRenderer where it runs; where it does not (a JVM host such as Robolectric
 * has no PDF renderer), a plain stand-in draws a blank page with its page number, so the PDF
 * screens run there too.
 */
public class TileManager {

    public static class Tile {
        /**
         * The PdfDocument index, counted from 0, which is also the cache key.
         */
        protected final int rawPageIdx;
        protected final Bitmap bitmap;

        public Tile(int rawPageIdx, Bitmap bitmap) {
            this.rawPageIdx = rawPageIdx;
            this.bitmap = bitmap;
        }

        public int getRawPageIdx() {
            return rawPageIdx;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    protected final PdfDocument document;
    protected final int tileWidth;
    /** Up to an eighth of the heap, counted in bytes. */
    protected final LruCache<Integer, Tile> cache = new LruCache<Integer, Tile>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer key, Tile tile) {
            // Example: with a 256 MB heap limit the cache may hold 32 MB; a 1000 x 1414 ARGB_8888
            // tile takes 1000*1414*4 = 5,656,000 bytes, so five such tiles fit before the oldest
            // is evicted.
            return tile.getBitmap().getByteCount();
        }
    };
    /**
     * Static, so one thread serves every TileManager and tiles are drawn one at a time, in request
     * order, across all documents.
     */
    protected static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TileManager(PdfDocument document, int tileWidth) {
        this.document = document;
        this.tileWidth = tileWidth;
    }

    /**
     * A drawn tile comes back at once; otherwise null, and the listener gets the tile when it is
     * drawn. A page not downloaded yet is not drawn.
     */
    public Tile getTile(final int rawPageIdx, final TileListener listener) {
        // On a cache hit the tile comes back synchronously and the listener is not called.
        Tile t = cache.get(rawPageIdx);
        if (t != null) {
            return t;
        }
        // Nothing is queued and the listener never hears of this page, so the caller must ask
        // again once the page is on disk.
        if (!document.isPageAvailable(rawPageIdx)) {
            return null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker because two getTile calls for the same page before
                // the first draw both queue a job; the second job finds the tile and reports
                // fromCache true instead of drawing again.
                Tile tile = cache.get(rawPageIdx);
                boolean fromCache = tile != null;
                if (tile == null) {
                    tile = new Tile(rawPageIdx, draw(document.getPage(rawPageIdx)));
                    cache.put(rawPageIdx, tile);
                }
                if (listener != null) {
                    // Called on the worker thread, not the main thread, so UI work in the listener
                    // must be posted.
                    listener.onTileLoaded(tile, fromCache);
                }
            }
        });
        return null;
    }

    /** Drops the tiles, e.g. when pages have been downloaded again. */
    public void clear() {
        cache.evictAll();
    }

    protected Bitmap draw(PdfDocument.Page page) {
        File f = page.getFile();
        if (f != null) {
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                try {
                    PdfRenderer.Page p = renderer.openPage(page.getFilePage());
                    // The height keeps the page's aspect ratio: a 595 x 842 page at tileWidth 1000
                    // gives 1000*842/595 = 1415 after integer division. Both max(1, …) calls guard
                    // against a zero width and a zero result.
                    Bitmap b = Bitmap.createBitmap(tileWidth, Math.max(1, tileWidth * p.getHeight() / Math.max(1, p.getWidth())), Bitmap.Config.ARGB_8888);
                    // White first, so areas the page does not paint come out white rather than
                    // transparent.
                    b.eraseColor(Color.WHITE);
                    p.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    p.close();
                    return b;
                } finally {
                    // Closed on both the return path and the exception path.
                    renderer.close();
                }
            } catch (Throwable e) {
                // no renderer on this host (or an unreadable file): the stand-in below draws it
            }
        }
        // Reached for pages without a file and after any failure above. An available page
        // therefore always gets a bitmap, which is cached like a rendered one.
        return drawPlaceholder(page.getNumber());
    }

    protected Bitmap drawPlaceholder(int pageNumber) {
        // A 3:4 portrait sheet: tileWidth 900 gives a height of 1200 and a 150 px page number
        // centred horizontally, with its baseline at half the height.
        int h = tileWidth * 4 / 3;
        Bitmap b = Bitmap.createBitmap(tileWidth, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(tileWidth / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(b).drawText(String.valueOf(pageNumber), tileWidth / 2f, h / 2f, paint);
        return b;
    }
}
