/*
 * Issue opener that routes issues and bookmarks to destinations of the activity's
 * nav_host_fragment. Issues that are not downloaded go to the buy screen. Downloaded html issues
 * go to the html reader, with a bundle built from the issue, optional PPD settings and whatever
 * codeObj carries; pdf issues go to the base openPdf. Update prompts read a private preferences
 * file keyed by issue id, which markIssueUpdateSeen fills with the release time the user chose to
 * skip.
 */
package com.obnomex.app.config

import android.content.Context
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.engine.tmgs.ZeitRedTMGSBookmarksFragment
import com.obnomex.app.engine.tmgs.ZeitRedTMGSSearchFragment
import com.obnomex.app.reader.ReaderPage
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.P4PBaseActivity
import com.obnomex.p4p.tmgs.TmgsArticleRef
import de.zeit.print.android.R
import app.purchase.AboProduct
import app.purchase.Issue
import app.bookmarks.BookmarkItem
import app.purchase2.IssueOpener

class IssueNavigator : IssueOpener() {

    /**
     * Shared prefs for recording which updated versions of issues have been seen by the user.
     */
    private val ignoredPrefsLazy = lazy {
        App.get().getSharedPreferences("ignored_issue_updates",
                Context.MODE_PRIVATE)
    }

    override fun openPublication(activity: P4PBaseActivity, issue: Issue,
                                 checkBefore: AboProduct?,
                                 sender: Any, onLoadedListener: Any?): Boolean {

        // Only the issue id is passed to the buy destination, and true is returned once navigate
        // returns.
        val args = bundleOf("issueId" to issue.id)

        val navHostController = activity.findNavController(R.id.nav_host_fragment)
        navHostController.navigate(R.id.action_navigate_to_buy, args, null)
        return true
    }

    /**
     * Override this to handle a bookmark containing an issue
     */
    override fun openAboIssue(activity: P4PBaseActivity, bm: BookmarkItem, sender: Any): Boolean {
        val issue = bm.issue

        // Returns true whenever the bookmark holds an issue, whatever the open or buy call
        // returns; false only for a bookmark without an issue.
        return if (issue != null) {
            if (issue.isDownloaded) {
                // -1 is passed as the handled type code and false as fromAboList.
                openIssueByType(activity, issue, -1,
                        false, sender, null)
            } else
                openPublication(activity, issue, null, sender, null)
            true
        } else
            false
    }

    /**
     * call this to handle html
     */
    override fun openIssueByType(activity: P4PBaseActivity,
                                 issue: Issue, hndledTypeCode: Int,
                                 fromAboList: Boolean, sender: Any, codeObj: Any?): Boolean {

        // The issue is added to the user issues first, for html, pdf and every other doc type
        // alike.
        App.get().userIssuesPolicy.addUserIssues(false, issue)

        if (issue.docType == "html") {
            val args = bundleOf("issueId" to issue.id)

            // PPD extras are added only when the issue has PPD, its subscription features are
            // enabled and PPD is enabled in the app config.
            if(issue.hasPpd() && issue.subscription.features.isEnabled
                    && App.get().config.isPpdEnabled)  {
                var ppdUrlTemplate =  issue.getPpdUrlTemplate()
                val pdfPpdSecureDownload = App.get().config.isSecureDownload()
                var qes = bundleOf("ppdUrlTemplate" to ppdUrlTemplate, "ppdSecureDownload" to pdfPpdSecureDownload)
                // With Akamai, ppdAkamaiUrlTemplate holds the Akamai template in addition, while
                // ppdUrlTemplate in the bundle keeps the first template because qes was built
                // before the reassignment.
                if (issue.hasAkamai()) {
                    ppdUrlTemplate = issue.akamaiUrlTemplate
                    qes.putString("ppdAkamaiUrlTemplate", ppdUrlTemplate)
                }
                args.putAll(qes)
            }

            // The second element must be a TmgsArticleRef or the cast throws; the first only decides
            // the origin flag.
            if (codeObj is Pair<*, *>) {
                // Example: Pair(search fragment, ref) yields articleId from ref plus fromSearch
                // true; a first element of any other type sets neither flag.
                val (first, second) = codeObj as Pair<*, *>
                args.putString("articleId", (second as TmgsArticleRef).articleId)
                if (first is ZeitRedTMGSSearchFragment) {
                    args.putBoolean("fromSearch", true)
                } else if (first is ZeitRedTMGSBookmarksFragment) {
                    args.putBoolean("fromBookmarks", true)
                }
            }
            // These checks are separate ifs, so each type that matches writes its own key into
            // args.
            if (codeObj is TmgsArticleRef) {
                args.putString("articleId", (codeObj as TmgsArticleRef).articleId)
            }
            if (codeObj is HtmlArticle) {
                args.putString("articleId", (codeObj as HtmlArticle).articleId)
            }
            if (codeObj is ReaderPage) {
                args.putString("pagePath", (codeObj as ReaderPage).pagePath)
            }
            // A plain string is passed on as interredId.
            if (codeObj is String) {
                args.putString("interredId", codeObj)
            }

            val navHostController = activity.findNavController(R.id.nav_host_fragment)
            navHostController.navigate(R.id.action_navigate_to_html_reader, args, null)
            return true
        } else {
            // PDF issues open in the PDF reader (openPdf of the base); false for non-html issues.
            if (issue.docType == "pdf") openPdf(activity, issue, hndledTypeCode, false, fromAboList)
            return false
        }
    }

    /**
     * Override to handle what happens when an update is available for an issue
     */
    override fun promptUpdate(issue: Issue, sender: Any) {
        // -1 means no update of this issue was ever marked seen.
        val ignorePref = ignoredPrefsLazy.value.getLong(issue.id.toString(), -1L)

        // Example: seen was marked at release time 1000; a release time still at 1000 opens the
        // issue directly, while a newer release time of 2000 shows the update popup again.
        if (ignorePref != -1L && issue.releaseDate.time == ignorePref) {
            openIssueDefault(issue, sender)
        } else {
            val act = App.get().currentActivity
            // Without a current activity, no popup is shown and the issue is not opened.
            if (act != null) {
                val navHostController = act.findNavController(R.id.nav_host_fragment)
                navHostController.navigate(R.id.action_navigate_to_update_issue_popup,
                        bundleOf("issueId" to issue.id), null)
            }
        }
    }

    /**
     * Call this when the user chooses to ignore the update for this version
     */
    fun markIssueUpdateSeen(issue: Issue) {
        // Keyed by the issue id as text; apply writes to disk in the background, but later reads
        // of these prefs already see the new value.
        ignoredPrefsLazy.value.edit().putLong(issue.id.toString(),
                issue.releaseDate.time).apply()
    }
}
