/*
 * Holds the views of one thumbnail row and receives bitmaps for it, both as a tile listener and
 * through the image-cache interface. The adapter stores the bound page in rawPage. Tile callbacks
 * compare that page with the tile's page index and, like cacheBitmap, post the image change to the
 * main looper so the views are touched only on the main thread. Clicks on the row, or on its
 * clickable image views, post a thumbnail-selected event carrying the bound page.
 */
package com.obnomex.pdf.gui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.ImageCache;

import com.obnomex.events.AppEvents;
import com.obnomex.pdf.TileListener;
import com.obnomex.pdf.engine.PageRef;
import com.obnomex.pdf.engine.TileManager;

import de.zeit.print.android.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageCache, TileListener{

    /**
     * Single tag slot shared by all tag ids.
     */
    protected Object tag;
    /**
     * Written by the adapter on every bind; null for positions that have no page.
     */
    protected PageRef rawPage;

    protected TextView pageNoText;
    protected ImageView singlePageImage;
    protected ImageView doublePageImage;
    protected View bookmarkIcon;
    protected View currMarkLayout;
    protected View currMarkIcon;



    public ThumbnailViewHolder(View itemView) {

        super(itemView);

        pageNoText = (TextView) itemView.findViewById(R.id.pdfOThumbPageNoTextView);
        singlePageImage = (ImageView) itemView.findViewById(R.id.pdfOThumbSinglePageImage);
        doublePageImage = (ImageView) itemView.findViewById(R.id.pdfOThumbDoublePageImage);
        bookmarkIcon = itemView.findViewById(R.id.pdfOThumbBookmark);
        // The same id may be a frame layout or an image view, depending on the inflated layout.
        // Only the matching field is set and the other stays null, which is why the adapter
        // null-checks both.
        View mark = itemView.findViewById(R.id.pdfOThumbCurrMarkLayout);
        if (mark instanceof FrameLayout) {
            currMarkLayout = mark;
        } else if (mark instanceof ImageView) {
            currMarkIcon = mark;
        }

        // Listeners are attached only to views the layout marks as clickable.
        if (singlePageImage != null && singlePageImage.isClickable()) {
            singlePageImage.setOnClickListener(this);
        }

        if (doublePageImage != null && doublePageImage.isClickable()) {
            doublePageImage.setOnClickListener(this);
        }

        if (itemView.isClickable()) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onTileLoaded(final TileManager.Tile tile, boolean fromCache) {
        // A tile for another raw page is ignored; this happens when the holder has since been
        // rebound to a different page.
        if (rawPage.getRawPageIdx() == tile.getRawPageIdx() && tile.getBitmap() != null) {
            if (rawPage.isSinglePage()) {
                // The bitmap is read from the tile again when the posted runnable runs.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                singlePageImage.setImageBitmap(tile.getBitmap());
                                singlePageImage.postInvalidate();
                            }
                        });
            } else {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                doublePageImage.setImageBitmap(tile.getBitmap());
                                doublePageImage.postInvalidate();
                            }
                        });
            }
        }
    }

    @Override
    public boolean cacheBitmap(String key, final Bitmap bitmap) {
        // The key is ignored. The bitmap goes to whichever image view matches the bound page's
        // kind, and true is always returned.
        if (rawPage.isSinglePage()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    singlePageImage.setImageBitmap(bitmap);
                    singlePageImage.postInvalidate();
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doublePageImage.setImageBitmap(bitmap);
                    doublePageImage.postInvalidate();
                }
            });
        }
        return true;
    }

    @Override
    public boolean hasBitmap(String id) {
        // Reports no cached bitmap for any id.
        return false;
    }

    @Override
    public void putTag(String tagId, Object tag) {
        // tagId is ignored, so each call replaces the one stored tag.
        this.tag = tag;
    }

    @Override
    public Object getTag(String tagId) {
        return tag;
    }

    @Override
    public void onClick(View v) {
        // Rows with no bound page post no event.
        if (rawPage != null) {
            AppEvents.post("evThumbSelected", rawPage);
        }
    }
}
