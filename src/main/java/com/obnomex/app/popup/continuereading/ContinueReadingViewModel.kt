/*
 * Gives the continue-reading popup the last read article and its issue, and opens that article.
 * The article and issue id are read from LastReadArticleStore once, when the view model is
 * created. The issue is looked up again whenever the app state changes. openLastReadArticle uses
 * both values: without document access it opens the issue. If the article is in today's reader
 * list and the stored place is 1, it navigates to the today article reader. Otherwise it opens the
 * issue with the article passed as codeObj.
 */
package com.obnomex.app.popup.continuereading

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.navigation.Navigation
import app.purchase.Issue
import com.obnomex.app.abo.AppInitObserver
import com.obnomex.app.abo.LastReadArticleStore
import com.obnomex.app.abo.TodayRepository
import com.obnomex.app.config.AppDocumentPolicy
import com.obnomex.app.config.IssueNavigator
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class ContinueReadingViewModel(
    private val appStartupRepository: AppInitObserver,
    private val articlesRepository: LastReadArticleStore,
    private val todayRepository: TodayRepository,
    private val accessPolicy: AppDocumentPolicy,
    private val issueActionPolicy: IssueNavigator,
) : ViewModel() {
    /**
     * A snapshot taken at construction. Calling clear on the store later does not change it.
     */
    private val currentArticleData = MutableLiveData(articlesRepository.getLastReadArticle())
    private val issueIdData = MutableLiveData(articlesRepository.getLastReadIssueId())

    val currentArticle: LiveData<HtmlArticle?> = currentArticleData

    /**
     * Re-queried whenever the issue id or the app state changes. It yields null while
     * the content store is not loaded or when no issue matches the id.
     */
    val lastReadArticleIssue: LiveData<Issue?> = issueIdData.switchMap { issueId ->
        appStartupRepository.getAppState().map { appConfig ->
            appConfig.pdfPlaces?.getIssue(issueId)
        }
    }

    /**
     * Returns null only when there is no article. It returns Unit otherwise, even when the issue
     * is still null and nothing is opened.
     */
    fun openLastReadArticle(): Unit? {
        val article = currentArticle.value ?: return null

        // A switchMap result only updates while it has an active observer, so the value is null
        // unless the fragment is observing it.
        lastReadArticleIssue.value?.let { lastIssue ->

            if (!accessPolicy.hasDocAccess(lastIssue)) {
                issueActionPolicy.openIssue(lastIssue, this)
                return Unit
            }

            // A stored place of 1 is what selects the today reader path.
            val inToday = articlesRepository.getLastReadArticlePlace() == 1
            val currentIssueHasArticle =
                todayRepository.readerArticles.value?.any { it.articleId == article.articleId } == true

            if (currentIssueHasArticle && inToday) {
                val bundle = bundleOf("articleId" to article.articleId)
                val navHost = App.get().currentActivity
                // Needs the current activity to hold R.id.nav_host_fragment, or findNavController
                // throws.
                val controller = Navigation.findNavController(navHost, R.id.nav_host_fragment)
                controller.navigate(R.id.action_navigate_to_today_article_reader, bundle)
            } else {
                // The page is -1 here. The article is handed over as codeObj instead.
                issueActionPolicy.openIssueByType(
                    activity = App.get().currentActivity,
                    issue = lastIssue,
                    hndledTypeCode = -1,
                    fromAboList = false,
                    sender = this,
                    codeObj = article
                )
            }
        }
        return Unit
    }

    fun refreshArticles() {
        // Empties the store but not currentArticleData or issueIdData.
        articlesRepository.clear()
    }

}
