/*
 * Feeds the rows of a TMGS screen to a RecyclerView and keeps at most one marked row. The owning
 * fragment builds each holder through createItemViewHolder, and holders call back into the
 * fragment through getFragment for taps. Rows arrive all at once through setItems, leave one at a
 * time through removeItem, and tapped hits are marked through setSelectedPosition.
 */
package com.obnomex.p4p.tmgs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a TMGS list. The view type of a row is its layout; past the last row it is 0. With
 * selection on, a tapped hit stays marked (for a detail pane beside the list).
 */
public class TmgsAdapter extends RecyclerView.Adapter<TmgsViewHolder> {
    protected final TmgsFragment mFragment;
    protected final List<ListItem> mItems = new ArrayList<>();
    protected boolean mSelectionEnabled = true;
    /**
     * Index into mItems of the marked row, or NO_POSITION when none is marked. It is cleared
     * whenever the whole list is replaced.
     */
    protected int mSelectedPosition = RecyclerView.NO_POSITION;

    public TmgsAdapter(TmgsFragment fragment) {
        mFragment = fragment;
    }

    public TmgsFragment getFragment() {
        return mFragment;
    }

    public void setSelectionEnabled(boolean enabled) {
        mSelectionEnabled = enabled;
    }

    /** Hits and bookmarks can be selected, heads and fixed rows cannot. */
    public boolean isSelectable(int position) {
        // The range check lets callers pass any adapter position, including NO_POSITION (-1), and
        // get false instead of an exception.
        return mSelectionEnabled && position >= 0 && position < mItems.size() && mItems.get(position).getType() != 0;
    }

    public void setSelectedPosition(int position) {
        if (!isSelectable(position)) return;
        int old = mSelectedPosition;
        mSelectedPosition = position;
        // Both the old and the new row are rebound, so the old one loses its selected state and
        // the new one gains it.
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setItems(List<ListItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // The old index would point at an unrelated row of the new list, so the mark is dropped.
        mSelectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public void removeItem(ListItem item) {
        // indexOf relies on ListItem equality, and only the first matching row is removed.
        int pos = mItems.indexOf(item);
        if (pos >= 0) {
            mItems.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public ListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id, which lets onCreateViewHolder inflate it
        // directly. Positions outside the list give 0, which is not inflated by
        // onCreateViewHolder.
        return position >= 0 && position < mItems.size() ? mItems.get(position).getLayout() : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public TmgsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row's layout id from getItemViewType, so every distinct layout gets its
        // own holder pool.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mFragment.createItemViewHolder(this, view, viewType);
    }

    @Override
    public void onBindViewHolder(TmgsViewHolder holder, int position) {
        // The selected state is set on every bind, because recycled views keep the state of their
        // previous row.
        holder.mItemView.setSelected(mSelectionEnabled && position == mSelectedPosition);
        holder.bindItem(mItems.get(position));
    }
}
