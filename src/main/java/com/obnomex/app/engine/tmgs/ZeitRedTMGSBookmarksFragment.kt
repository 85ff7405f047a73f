/*
 * Bookmarks list fragment that draws its rows with TmgsItemViewHolder in a TmgsNonSelectableView
 * adapter and, when nested in a BookmarksFragment, uses that parent's recycler view. It redraws
 * all rows when document access changes.
 */
package com.obnomex.app.engine.tmgs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.bookmarks.BookmarksFragment
import com.obnomex.events.AppEvents
import com.obnomex.p4p.tmgs.TmgsAdapter
import com.obnomex.p4p.tmgs.TmgsBookmarksFragment
import com.obnomex.p4p.tmgs.TmgsViewHolder

class ZeitRedTMGSBookmarksFragment : TmgsBookmarksFragment() {

    init {
        AppEvents.addListener("evDocAccessUpdated",this)
    }

    override fun createItemViewHolder(adapter: TmgsAdapter, itemView: View, itemType: Int): TmgsViewHolder {
        return TmgsItemViewHolder(adapter,itemView,itemType)
    }

    override fun externalTMGSRecyclerView(): Boolean {
        return true
    }

    override fun getTMGSAdapter(): TmgsAdapter {
        return TmgsNonSelectableView(this)
    }

    override fun getTMGSRecyclerView(): RecyclerView {
        val f = parentFragment
        // Outside a BookmarksFragment parent the base class supplies the view.
        if(f!=null && f is BookmarksFragment){
            return f.binding.bookmarksArticlesRecyclerView
        }
        return super.getTMGSRecyclerView()
    }

    override fun uiEvent(ev: String?, data: Any?): Boolean {
        if(ev=="evDocAccessUpdated"){
            val adapter = mAdapter
            // Any other adapter type is left alone.
            if(adapter!=null && adapter is TmgsNonSelectableView){
                adapter.notifyDataSetChanged()
            }
        }
        // Exceptions from the base handler are swallowed and the event is reported as handled with
        // true.
        try{
            return super.uiEvent(ev, data)
        }catch (e: Exception){
        }
        return true
    }
}
