/*
 * Feeds page thumbnails from the reader activity into a RecyclerView. The page array is fetched
 * from the activity on every call, so the item count and each binding follow whatever the activity
 * holds at that moment. Binding sets the bookmark marker, the current-page highlight, the page
 * label and one of two image views. The bitmap comes from the activity's tile manager, which is
 * given the holder; the holder also implements the tile-listener callbacks.
 */
package com.obnomex.pdf.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.pdf.PdfReaderActivity;
import com.obnomex.pdf.bookmarks.BookmarkController;
import com.obnomex.pdf.engine.PageRef;
import com.obnomex.pdf.engine.TileManager;

import de.zeit.print.android.R;

public class PdfThumbnailAdapter extends RecyclerView.Adapter {

    private PdfReaderActivity activity;


    // Always throws; no item layout is defined here.
    public int getItemLayoutId() {
        throw new NullPointerException();
    }

    public PdfThumbnailAdapter(PdfReaderActivity activity) {
        this.activity = activity;
        // Stable ids come from getItemId, so rows are matched by raw page index rather than by
        // position.
        setHasStableIds(true);
    }

    public PageRef getItem(int pos) {
        // Returns null when there is no page array or the position is out of range. For example,
        // position 5 with 5 pages gives null.
        return (activity.getAllPdfRawPages() != null && pos >= 0 && pos < activity.getAllPdfRawPages().length ? activity.getAllPdfRawPages()[pos] : null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row view is inflated without being attached; RecyclerView attaches it itself.
        // viewType is not used here.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayoutId(), viewGroup, false);
         ThumbnailViewHolder h = new ThumbnailViewHolder(v);
        return h;
    }

    @Override
    public int getItemCount() {
        PageRef[] pages = activity.getAllPdfRawPages();
        return pages != null ? pages.length : 0;
    }

    @Override
    public long getItemId(int position) {
        PageRef rp = getItem(position);
        // Positions without a page get -1, which is RecyclerView.NO_ID.
        return rp != null ? rp.getRawPageIdx() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        PageRef rp = getItem(position);
        // Type 1 marks pages with an alternate layout; positions without a page fall back to type
        // 0.
        return rp != null && rp.hasAlternateLayout() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ThumbnailViewHolder holder = (ThumbnailViewHolder) holder1;
        PageRef rp = getItem(position);
        PdfReaderActivity activity = this.activity;

        // Im Holder speichern, damit der EventListener feststellen kann, was für Daten in jeder Seite enthalten sind. Brauch ich, um zu erkennen, ob die Seite in der View tatsächlich diejenige ist, wofür die Bildupdates gedacht sind.
        holder.rawPage = rp;

        // A recycled holder still shows its previous page, so every indicator, the label and both
        // images are cleared when there is no page.
        if (rp == null) {
            holder.bookmarkIcon.setVisibility(View.INVISIBLE);
            if (holder.currMarkLayout != null) {
                holder.currMarkLayout.setBackgroundColor(0);
            }
            if (holder.currMarkIcon != null) {
                holder.currMarkIcon.setVisibility(View.INVISIBLE);
            }
            holder.pageNoText.setText(null);
            holder.doublePageImage.setVisibility(View.GONE);
            holder.singlePageImage.setVisibility(View.GONE);
        } else {
            BookmarkController bc = activity.getBookmarkController();
            if (bc != null && bc.isBookmarked(rp)) {
                holder.bookmarkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bookmarkIcon.setVisibility(View.INVISIBLE);
            }

            // Highlights the page when its raw index matches the activity's current index. That
            // index holds one entry for a single page or two for a spread. For example, {4, 5}
            // highlights both raw pages 4 and 5; an array of any other length highlights nothing.
            boolean currPosIsSet = activity.getCurrRawPageIdx() != null && activity.getCurrRawPageIdx().length == 1 && activity.getCurrRawPageIdx()[0] == rp.getRawPageIdx() || activity.getCurrRawPageIdx() != null && activity.getCurrRawPageIdx().length == 2 && (activity.getCurrRawPageIdx()[0] == rp.getRawPageIdx() || activity.getCurrRawPageIdx()[1] == rp.getRawPageIdx());
            if (currPosIsSet) {
                if (holder.currMarkLayout != null) {
                    holder.currMarkLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdf_page_thumb_curr_mark));
                }
                if (holder.currMarkIcon != null) {
                    holder.currMarkIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // The highlight must also be reset for non-current pages, because holders are
                // reused.
                if (holder.currMarkLayout != null) {
                    holder.currMarkLayout.setBackgroundColor(0);
                }
                if (holder.currMarkIcon != null) {
                    holder.currMarkIcon.setVisibility(View.INVISIBLE);
                }
            }

            // The label is built from the page index, not the raw index that identifies tiles and
            // ids.
            holder.pageNoText.setText(activity.formatThumbPageIdxText(rp.getPageIdx()));

            try {
                // Single pages hide the double-page view completely (GONE). Spreads only make the
                // single view INVISIBLE, so it keeps its space in the layout.
                if (rp.isSinglePage()) {
                    holder.doublePageImage.setVisibility(View.GONE);
                    holder.singlePageImage.setVisibility(View.VISIBLE);

                        // With no tile or no bitmap yet, the image is set to null so a reused
                        // holder does not keep the previous page's bitmap.
                        final TileManager.Tile tile = activity.getTileManager().getTile(rp.getRawPageIdx(), holder);
                        if (tile != null && tile.getBitmap() != null) {
                            holder.singlePageImage.setImageBitmap(tile.getBitmap());
                        } else {
                            holder.singlePageImage.setImageBitmap(null);
                        }

                } else {

                    holder.doublePageImage.setVisibility(View.VISIBLE);


                        final TileManager.Tile tile = activity.getTileManager().getTile(rp.getRawPageIdx(), holder);
                        if (tile != null && tile.getBitmap() != null) {
                            holder.doublePageImage.setImageBitmap(tile.getBitmap());
                        } else {
                            holder.doublePageImage.setImageBitmap(null);
                        }

                    holder.singlePageImage.setVisibility(View.INVISIBLE);
                }
            } catch (Throwable e) {
                // Any failure while setting up the image is printed and binding ends; the label
                // and markers set above stay in place.
                e.printStackTrace();
            }
        }
    }
}
