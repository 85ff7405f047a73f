/*
 * Binds and handles taps for one TMGS row, whose layout id is its view type. Head rows (date and
 * section separator) set one text and stop. Other rows set three HTML texts and hide empty ones.
 * Taps go to the fragment for the load-more row and to the controller for articles and bookmarks;
 * an article tap also marks its row in the adapter.
 */
package com.obnomex.p4p.tmgs;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

import java.text.DateFormat;

/**
 * Binds one TMGS row: heads show their date or section, hits and bookmarks their highlighted
 * title, subtitle and text (the server marks matches with HTML). A tap on a hit opens it through
 * the controller, on a page bookmark its page, on the last row the next page.
 */
public class TmgsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final TmgsAdapter mAdapter;
    protected final View mItemView;
    protected final View mActionButton;
    protected final int mViewType;
    protected ListItem mItem;

    public TmgsViewHolder(TmgsAdapter adapter, View itemView, int viewType) {
        super(itemView);
        mAdapter = adapter;
        mItemView = itemView;
        mViewType = viewType;
        // Layouts without this button give null, so every use checks for it. Its clicks go to the
        // same onClick as the row's.
        mActionButton = itemView.findViewById(R.id.tmgs_item_bookmark_btn);
        itemView.setOnClickListener(this);
        if (mActionButton != null) {
            mActionButton.setOnClickListener(this);
        }
    }

    public void bindItem(ListItem item) {
        mItem = item;
        if (mViewType == R.layout.p4p_tmgs_item_date || mViewType == R.layout.p4p_tmgs_item_section_sep) {
            TextView head = mItemView.findViewById(R.id.p4p_tmgs_item_date);
            if (head != null) {
                // Separators always show the section name. Date heads fall back to it when the
                // item has no date, and otherwise show the long date in the device's default
                // locale.
                head.setText(mViewType == R.layout.p4p_tmgs_item_section_sep || item.date == null
                        ? item.getSectionName()
                        : DateFormat.getDateInstance(DateFormat.LONG).format(item.date));
            }
            return;
        }
        setHtml(R.id.p4p_tmgs_item_title, item.getTitle());
        setHtml(R.id.p4p_tmgs_item_subtitle, item.getSubtitle());
        // A page bookmark has no text of its own; it shows its page.
        setHtml(R.id.p4p_tmgs_item_text, item.pageText != null ? item.pageText : item.getText());
        if (mActionButton != null) {
            // The button is hidden on every bind of a non-head row.
            mActionButton.setVisibility(View.GONE);
        }
    }

    private void setHtml(int id, String html) {
        TextView tv = mItemView.findViewById(id);
        if (tv != null) {
            // FROM_HTML_MODE_LEGACY needs API 24 or later. Null text becomes "" so no text from a
            // recycled row remains.
            tv.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            // Both null and empty hide the view, so a missing subtitle takes no space.
            tv.setVisibility(html == null || html.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards taps that arrive before the first bind.
        if (mItem == null) {
            return;
        }
        if (mViewType == R.layout.p4p_tmgs_item_load_more) {
            mAdapter.getFragment().loadMore();
            return;
        }
        TmgsManager manager = TmgsManager.get();
        if (manager == null) {
            return;
        }
        TmgsControllerBase ctrl = manager.getAppCallback();
        if (mItem.getArticle() != null) {
            // The adapter ignores the position when selection is off or the row is a head.
            // NO_POSITION, during a layout change, is ignored too.
            mAdapter.setSelectedPosition(getAdapterPosition());
            ctrl.articleClicked(mAdapter.getFragment(), mItem.getArticle());
        } else if (mItem.entry != null) {
            ctrl.onBookmarkClicked(mAdapter.getFragment(), mItem.entry);
        }
    }
}
