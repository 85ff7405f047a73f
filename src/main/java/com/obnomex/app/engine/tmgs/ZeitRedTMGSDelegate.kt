/*
 * Configures TMGS for this app: it installs CloudBookmarksDelegate as bookmark IO and supplies the
 * app's own search and bookmarks fragments, the allowed content keys, the online check and the
 * searchable issue groups. It also decides what an article click does: an accessible issue opens
 * unless it is offline and not downloaded, and an inaccessible one goes to the issue opener.
 */
package com.obnomex.app.engine.tmgs

import com.obnomex.app.MainActivity
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.P4PBaseActivity
import com.obnomex.p4p.core.TmgsHost
import com.obnomex.p4p.tmgs.TmgsArticleRef
import com.obnomex.p4p.tmgs.TmgsDelegate
import com.obnomex.p4p.tmgs.TmgsFragment
import com.obnomex.p4p.tmgs.TmgsFragmentFactory
import com.obnomex.p4p.tmgs.TmgsBookmarksFragment
import com.obnomex.p4p.tmgs.TmgsSearchFragment
import de.zeit.print.android.R
import app.purchase.IssueGroup

class ZeitRedTMGSDelegate : TmgsDelegate() {
    init {
        // The delegate passes itself so bookmark queries can read its appId and ssoid.
        mBookmarksIO = CloudBookmarksDelegate(this)
    }

    override fun getValidKeysForTMGSContent(): Array<String> {
        return arrayOf(
            "time_to_read",
            "author",
            "external_id")
    }

    /* The app's search and bookmark lists, not the library's plain ones. */
    override fun createFragmentFactory(): TmgsFragmentFactory = object : TmgsFragmentFactory() {
        override fun createSearchFragment(): TmgsSearchFragment = ZeitRedTMGSSearchFragment()
        override fun createBookmarksFragment(): TmgsBookmarksFragment = ZeitRedTMGSBookmarksFragment()
    }

    override fun isThemenMonitorActive(): Boolean {
        return false
    }

    override fun noNetworkForTMGSAction(): Boolean {
        try {
            // Any failure in the online check counts as offline, so the action is reported as
            // lacking network.
            return App.get().networkPolicy.isOnline().not()
        }catch (err: Throwable){
            return true
        }
    }

    override fun genSearchableGroups(): List<IssueGroup> {
        // Missing app state or places yields an empty list, not null.
        return if(App.get().appState!=null && App.get().appState.pdfPlaces!=null){
            App.get().appState.pdfPlaces.groups
        }else{
            ArrayList()
        }
    }

    /**
     * Does nothing, so back presses in the search fragment get no handling from the delegate.
     */
    override fun onSearchFragmentBackPressed(fragment: TmgsFragment?, activity: P4PBaseActivity?) {
    }

    override fun articleClicked(fragment: TmgsHost?, ref: TmgsArticleRef?): Boolean {
        // Only clicks from the app's search or bookmarks fragments hand the opener the fragment
        // paired with the ref; others hand the ref alone.
        val isSearch = fragment is ZeitRedTMGSSearchFragment || fragment is ZeitRedTMGSBookmarksFragment
        // ref is asserted non-null, so a null ref throws here.
        if(isIssueAccessible(ref!!.documentId)){
            // Downloaded issues (status 3) open offline; others need a connection, else a 2-second
            // toast and false.
            if(ref.issue.downloadInfo.status!=3
                && App.get().networkPolicy.isOnline().not()){
                // A missing activity or one other than MainActivity skips the toast, but false is
                // still returned.
                App.get()?.currentActivity?.let {
                    if(it is MainActivity){
                        val toastMessage = it.getString(R.string.offline_info_toast)
                        it.showToastMessage(toastMessage,2000L)
                    }
                }
                return false
            }
            App.get().issueOpener.openIssueByType(App.get().currentActivity, ref.issue, 0, false, App.get().currentActivity,
                if(isSearch) Pair(fragment,ref) else ref)
            return true
        }
        else {
            // Without access the issue goes to the buy screen; that still returns true.
            App.get().issueOpener.openIssue(ref.issue, App.get().currentActivity)
        }
        return true
    }
}
