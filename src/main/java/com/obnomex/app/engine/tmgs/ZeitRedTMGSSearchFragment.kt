/*
 * Search fragment that validates a term, marks the search as in progress, runs the base search and
 * records the term in the saved search_phrases list. Searches also start from ev_start_search
 * events and rerun on resume when the screen width differs from the one kept in the shared
 * companion field. A query result update posts ev_search_in_progress false to close the
 * in-progress state. Rows use TmgsNonSelectableView with TmgsItemViewHolder, in the parent
 * SearchFragment's recycler view when there is one.
 */
package com.obnomex.app.engine.tmgs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.app.search.SearchFragment
import com.obnomex.events.AppEvents
import com.obnomex.p4p.tmgs.TmgsAdapter
import com.obnomex.p4p.tmgs.TmgsManager
import com.obnomex.p4p.tmgs.TmgsViewHolder

class ZeitRedTMGSSearchFragment : InjectableFragment() {

    /**
     * Must be set before executeSearch records a term, since reading an unset lateinit throws.
     */
    lateinit var appPreferences: AppPreferences

    init {
        AppEvents.addListener("ev_start_search",this)
        AppEvents.addListener("evDocAccessUpdated",this)
    }

    override fun createItemViewHolder(adapter: TmgsAdapter, itemView: View, itemType: Int): TmgsViewHolder {
        return TmgsItemViewHolder(adapter,itemView,itemType)
    }

    override fun executeSearch() {
        val term = mSearchEdit.text.toString()
        // Invalid terms post nothing and leave the saved phrases unchanged.
        if(!TmgsManager.get().isValidSearchTerm(term)){
            return
        }
        AppEvents.post("ev_search_in_progress", true)
        super.executeSearch()
        // An existing copy is removed before adding, so each phrase appears once, newest last:
        // with [a, b], searching a gives [b, a]. If no list is stored, nothing is recorded.
        appPreferences.getArrayList("search_phrases")?.let {
            if(it.contains(term)){
                it.remove(term)
            }
            it.add(term)
            appPreferences.saveArrayList(it,"search_phrases")
        }

    }

    override fun getTMGSAdapter(): TmgsAdapter {
        return TmgsNonSelectableView(this)
    }

    override fun getTMGSRecyclerView(): RecyclerView {
        val f = parentFragment
        if(f!=null && f is SearchFragment){
            return f.binding.tmgsArticlesRecyclerView
        }
        return super.getTMGSRecyclerView()
    }

    /**
     * Beim 1. Start die Screenwidth merken; bei unterschiedlicher Screenwidth
     * (z.B. beim Split View) wird in onResume die Suche neu gestartet
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The companion field is shared by all instances, so later views keep the first stored
        // width.
        sScreenWidth = if(sScreenWidth==0) resources.displayMetrics.widthPixels else sScreenWidth
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val curWidth = resources.displayMetrics.widthPixels
        if(sScreenWidth!=curWidth){
            //sScreenWidth merkt sich die letzte Screenwidth, sodass wir nur BEI Änderung (z.B. Split View, Multi Window oder Faltbildschirm)
            //die bereits gefundenen Suchartikel neu anfragen
            sScreenWidth = curWidth
            // This reruns whatever term is in the edit field, and an invalid one is skipped.
            executeSearch()
        }
    }

    override fun uiEvent(ev: String?, data: Any?): Boolean {
        when(ev){
            "ev_start_search"->{
                // Non-string data is ignored, and the event returns true without reaching the base
                // handler.
                if(data is String){
                    mSearchEdit.setText(data)
                    executeSearch()
                }
                return true
            }
            "evDocAccessUpdated"->{
                val adapter = mAdapter
                if(adapter!=null && adapter is TmgsNonSelectableView){
                    adapter.notifyDataSetChanged()
                }
            }
            "EV_QUERY_RESULT_SET_UPDATED"->{
                // Clears the in-progress flag set in executeSearch; the event still goes on to the
                // base handler.
                AppEvents.post("ev_search_in_progress", false)
            }
            else->{}
        }
        return super.uiEvent(ev, data)
    }

    companion object{
        private var sScreenWidth = 0
    }
}
