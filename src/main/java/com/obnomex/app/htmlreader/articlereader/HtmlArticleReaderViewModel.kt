/*
 * Backs an HTML article reader by flattening the shared repository's ressort list into one article
 * list and restoring the selected article from saved state. When the ressort list changes,
 * ArticleListBuilder rebuilds the list, selectArticleFromList re-picks the article whose id is
 * stored under the saved-state key "articleId", and only then is the new list published.
 * selectArticle writes that key, so a selection survives both list refreshes and process
 * recreation. User actions (paging, bookmarking, sharing through an off-screen WebView, audio
 * playback, text size) update LiveData fields, and most of them send a WebtrekkTracker event.
 */
package com.obnomex.app.htmlreader.articlereader

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.Navigation
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2 as BookmarksViewModel
import com.obnomex.app.abo.IssueDetailViewModel
import com.obnomex.app.abo.LastReadArticleStore
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.h0.html.ArticleType
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.audio.media.AudioMediaItem
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import app.purchase.Issue
import java.util.Date

/**
 * Reads issueId, articleId and the three ppd* keys from savedStateHandle; htmlReaderRepository is
 * shared with other screens, and its ressortList and issueId decide what this model shows.
 */
class HtmlArticleReaderViewModel(
    private val htmlReaderRepository: IssueDetailViewModel,
    imagesRepository: ArchiveCoverLoader,
    private val bookmarksRepository: BookmarksViewModel,
    private val appPreferences: AppPreferences,
    private val articlesRepository: LastReadArticleStore,
    private val audioRepository: AudioRepository,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    companion object {
        /**
         * Used by PageFinishedClient; it only forwards to trackArticleEvent with the given model.
         */
        private fun sendTrackingEvent(model: HtmlArticleReaderViewModel, articleEvent: String, article: HtmlArticle) {
            model.trackArticleEvent(articleEvent, article)
        }

        /**
         * Gives ArticleListBuilder the mediator it publishes the rebuilt list into.
         */
        private fun getMutableArticles(model: HtmlArticleReaderViewModel): MediatorLiveData<List<HtmlArticle>> {
            return model.mutableArticles
        }

        /**
         * Scans in list order and stops at the first article whose id equals the saved
         * "articleId". That article becomes current, its section is looked up, and the section's
         * page is queued for download. With no saved id and no article whose id is null, or with
         * no match at all, nothing changes.
         */
        private fun selectArticleFromList(model: HtmlArticleReaderViewModel, articles: ArrayList<HtmlArticle>) {
            val savedArticleId = model.savedStateHandle.get<String>("articleId")
            var issueId: Int? = null
            for (article in articles) {
                if (article.articleId == savedArticleId) {
                    model.mutableArticle.value = article
                    issueId = article.issueId

                    //update download queue
                    val section = model.findSectionByArticleId(savedArticleId)
                    if (section != null) {
                        model.mutableSection.value = section
                        val ressortList = model.sectionList.value
                        if (ressortList != null) {
                            // The position is the page number of the first ressort whose path equals
                            // the section's path. Pages are requested only when such a ressort has one.
                            var position: Int? = null
                            var index = 0
                            for (ressort in ressortList) {
                                if (ressort.path == section.path) {
                                    // pageNumber is a string: "12" gives 12, while "A3" or null
                                    // gives null, and then no download is requested.
                                    position = ressort.pageNumber?.toIntOrNull()
                                    break
                                }
                                index++
                            }
                            if (position != null) {
                                model.htmlReaderRepository.requestDownloadCurrentPages(position)
                            }
                        }
                    }
                    break
                }
            }
            // postValue makes the issue arrive asynchronously, after article and section. An
            // exception from the lookup leaves issue at its old value.
            if (issueId != null) {
                try {
                    val issue =
                        App.get().getUserIssuesPolicy().getUserIssuesModel().getIssueById(issueId)
                    if (issue != null) {
                        model.mutableIssue.postValue(issue)
                    }
                } catch (ex: Exception) {

                }

            }

        }
    }

    /** LiveData to store the current issue*/
    private val mutableIssue = MutableLiveData<Issue>()
    /**
     * Set only by selectArticleFromList; selectArticle does not change it.
     */
    val issue: LiveData<Issue> = mutableIssue
    /** LiveData to store the current article*/
    private val mutableArticle = MutableLiveData<HtmlArticle>()
    val article: LiveData<HtmlArticle> = mutableArticle

    /** LiveData to store whether the current article is bookmarked or not*/
    private val mutableBookmark = MutableLiveData<Boolean>()
    val bookmark: LiveData<Boolean> = mutableBookmark

    /**
     * Holds the ressort that contains the current article; it keeps its old value when no ressort
     * matches.
     */
    private val mutableSection: MutableLiveData<HtmlRessort> = MutableLiveData()
    val section: LiveData<HtmlRessort> = mutableSection

    /** LiveData to store all articles*/
    private val mutableArticles: MediatorLiveData<List<HtmlArticle>> = MediatorLiveData()
    val articles: LiveData<List<HtmlArticle>> = mutableArticles

    /** LiveData to store all sections and its articles*/
    private val sectionList = htmlReaderRepository.ressortList

    /** LiveData to store whether there is previous page of current article*/
    private val mutableHasPreviousPage: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * distinctUntilChanged stops observers from being notified again when updatePosition repeats
     * the same values.
     */
    val hasPreviousPage: LiveData<Boolean> = mutableHasPreviousPage.distinctUntilChanged()

    /** LiveData to store total page number of current article*/
    private val mutableTotalCount: MutableLiveData<Int> = MutableLiveData(0)
    val totalCount: LiveData<Int> = mutableTotalCount.distinctUntilChanged()

    /** LiveData to store current page number of current article*/
    private val mutablePosition: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Zero-based: page 0 is the first page, which is why hasPreviousPage is page > 0.
     */
    val position: LiveData<Int> = mutablePosition.distinctUntilChanged()

    val fontSize: LiveData<Int> = appPreferences.fontSizeData
        .distinctUntilChanged()
    val pageByPageDownloaded = htmlReaderRepository.pageByPageDownloaded

    private val mutableAutoScroll = MutableLiveData<Boolean>(false)
    val autoScroll: LiveData<Boolean> = mutableAutoScroll

    /**
     * These come straight from navigation arguments and are handed to initIssue; each can be null.
     */
    private val urlTemplate: String? = savedStateHandle["ppdUrlTemplate"]
    private val akamaiUrlTemplate: String? = savedStateHandle["ppdAkamaiUrlTemplate"]
    private val secureDownload: Boolean? = savedStateHandle["ppdSecureDownload"]

    /**
     * The repository is re-initialised only when it holds a different issue, so returning to the
     * same issue keeps its loaded ressorts and download state.
     */
    init {
        savedStateHandle.get<Int>("issueId")?.let { issueId ->
            if (htmlReaderRepository.issueId != issueId) {
                htmlReaderRepository.initIssue(
                    issueId,
                    urlTemplate, akamaiUrlTemplate, secureDownload
                )
            }
        }

        val ressorts = htmlReaderRepository.ressortList
        // MediatorLiveData observes ressorts only while articles has an active observer, so the
        // list is built only once the UI observes it.
        mutableArticles.addSource(ressorts, Observer(ArticleListBuilder()))
    }

    /**
     * Clears everything stored in articlesRepository.
     */
    fun refreshArticles() {
        articlesRepository.clear()
    }

    /**
     * Despite the name, this stores the current article and the saved issueId as last read; each
     * is skipped when absent.
     */
    fun downloadCurrentIssue() {

        val currArticle = article.value
        if (currArticle != null) {
            articlesRepository.saveLastRead(currArticle)
        }
        val issueId = savedStateHandle.get<Int>("issueId")
        if (issueId != null) {
            articlesRepository.setLastReadIssueId(issueId)
        }
    }

    fun setAutoScroll(enable: Boolean) {
        mutableAutoScroll.value = enable
    }

    fun startDownload() {
        // Turns on article highlighting in articlesRepository.
        articlesRepository.enableHighlightArticle(true)
    }

    /**
     * Shares the current article as plain text. A throwaway WebView on the application context
     * loads articlePath, with JavaScript enabled for evaluateJavascript, and PageFinishedClient
     * extracts the body text. Nothing happens without a current article or path.
     */
    fun showArticleWebView() {
        val article: HtmlArticle = article.value ?: return

        App.get().let { context ->
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true


            article.articlePath?.let { webView.loadUrl(it) }
            webView.webViewClient = PageFinishedClient(webView, this, article)

        }
    }

    private class PageFinishedClient(
        private val webView: WebView,
        private val model: HtmlArticleReaderViewModel,
        private val article: HtmlArticle
    ) : WebViewClient() {

        /**
         * Reads the page's body text and opens a share chooser with it.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // evaluateJavascript returns the result JSON-encoded, so bodyText is a quoted string
            // literal rather than the raw text. The subject is read from model.article when the
            // callback runs, which may differ from the article that was loaded.
            webView.evaluateJavascript("(function() { return (document.getElementsByTagName('body')[0].innerText); })();") { bodyText ->
                // share the text of the loaded article
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, model.article.value?.title)
                shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText)
                // No chooser appears when there is no current activity.
                App.get().currentActivity?.startActivity(Intent.createChooser(shareIntent, null))
            }
            // Sent as soon as loading finishes, without waiting for the asynchronous JavaScript
            // callback.
            sendTrackingEvent(model, "article_share", article)
        }
    }

    /**
     * Send tracking for click event
     * @param articleEvent tracking description
     * @param article the article which is tracked
     */
    private fun trackArticleEvent(articleEvent: String, article: HtmlArticle) {
        // Spaces are removed, so "World News" becomes "WorldNews"; a null ressort name gives an
        // empty segment.
        val section: String = article.ressortName?.replace(" ", "") ?: ""
        val issueId: Int = article.issueId
        val issue: Issue? =
            App.get().getUserIssuesPolicy().getUserIssuesModel()?.getIssueById(issueId)
        var issueIdString: String? = null
        if (issue != null) {
            issue.getIssueDate()
            val formattedWeek: String? =
                WebtrekkTracker.formatWeekDate(issue, "ww/yy", false)
            // The suffix is the issue's week number and two-digit year in "ww/yy" form, added only
            // when the issue is known.
            issueIdString = "|epaper.dailypaper.example/abo/dailypaper/" + formattedWeek
        }
        // An unknown issue yields the fixed name with an empty section segment, whatever the
        // article's ressort.
        WebtrekkTracker.trackClick(
            "ausgabecontent",
            if (issueIdString != null) {
                "verlag.premium.dailypaper." + section + ".ausgabecontent.dpweb" + issueIdString
            } else {
                "verlag.premium.dailypaper..ausgabecontent.dpweb"
            },
            "mobile_app.dailypaper",
            "ausgabecontent",
            "",
            "",
            null,
            articleEvent
        )
    }

    /** Update the page number and the page count of the current article*/
    fun updatePosition(page: Int, total: Int) {
        // For example, page 0 of 5 sets hasPreviousPage false, and page 2 of 5 sets it true.
        mutableHasPreviousPage.value = page > 0
        mutablePosition.value = page
        mutableTotalCount.value = total
    }

    /**
     * Makes an article current and resets paging to 0 of 0 until the reader calls updatePosition.
     */
    fun selectArticle(article: HtmlArticle) {
        mutableArticle.value = article
        articlesRepository.setLastReadArticle(article)
        mutableHasPreviousPage.value = false
        mutablePosition.value = 0
        mutableTotalCount.value = 0
        // Writes the same key that selectArticleFromList reads, so the next list rebuild or
        // recreation reselects this article.
        savedStateHandle.getLiveData<String>("articleId").value = article.articleId

        article.articleId?.let {
            // Bookmark and section are refreshed only for articles with an id; otherwise the
            // previous values remain.
            mutableBookmark.value = bookmarksRepository.hasBookmark(
                article.issueId, article.issueGroupId, it
            )

            val section = findSectionByArticleId(it)
            if (section != null) {
                mutableSection.value = section
            }
        }
        //Tracking
        article.articleId?.let { articleId ->
            val section: String = article.ressortName?.replace(" ", "") ?: ""
            val issue: Issue? =
               App.get().getUserIssuesPolicy().getUserIssuesModel()?.getIssueById(article.issueId)
            var issueIdString: String? = null
            var issueDate: Date? = null
            if (issue != null) {
                issueDate = issue.getIssueDate()
                val formattedWeekDate =
                    WebtrekkTracker.formatWeekDate(issue, "ww/yy", false)
                issueIdString = "|epaper.dailypaper.example/abo/dailypaper/" + formattedWeekDate
            }
            val callString: String = if (issueIdString != null) {
                ("verlag.premium.dailypaper." + section + ".ausgabecontent.dpweb" + issueIdString)
            } else {
                "verlag.premium.dailypaper..ausgabecontent.dpweb"
            }
            // issueDate stays null when the issue cannot be found.
            WebtrekkTracker.trackPageCall(
                App.get().currentActivity, callString, article.title, issueDate
            )

        }
    }

    /**
     * Requires a non-null articleId; a null id throws NullPointerException from !!.
     */
    fun toggleBookmark() {

        article.value?.let { article ->
            val issueId = article.issueId
            val issueGroupId = article.issueGroupId
            val articleId = article.articleId!!
            // The repository, not the bookmark LiveData, decides the toggle direction, so a stale
            // UI value cannot invert it.
            if (bookmarksRepository.hasBookmark(issueId, issueGroupId, articleId)) {
                bookmarksRepository.unsetAvBookmark(issueId, issueGroupId, articleId)
                mutableBookmark.value = false
                trackArticleEvent("merkliste_off", article)
            } else {
                bookmarksRepository.setAvBookmark(issueId, issueGroupId, articleId)
                mutableBookmark.value = true
                trackArticleEvent("merkliste_on", article)
            }
        }
    }

    /**
     * Checks if the app is online and shows a message if the app is offline
     * @return Boolean to indicate if the app is online or not
     */
    fun isOnline(): Boolean {
        // Besides answering, shows a two-second offline toast, but only when the current activity
        // is MainActivity.
        if (!App.get().getNetworkPolicy().isOnline()) {
            var current = App.get().currentActivity;
            if (current is MainActivity) {
                current.showToastMessage(
                    current.getString(R.string.offline_info_toast),
                    2000L
                )
            }
            return false
        }
        return true
    }

    /**
     * Selects the first article, in list order, whose articleSimplePath occurs in url. For
     * example, ".../ressort/a12.html" matches the path "a12.html". A null url, no list or no match
     * returns false.
     */
    fun selectArticleContaining(url: String?): Boolean {
        articles.value?.let { articles ->
            url?.let { url ->
                articles.forEach { article ->
                    if (article.articleSimplePath != null && url.contains(article.articleSimplePath!!)) {
                        selectArticle(article)
                        // Reassigns the same list so observers of articles are notified of the new
                        // selection.
                        mutableArticles.value = articles
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Starts playback for the audio item with the given HTML id. It returns early for an unknown
     * id, for an item that is neither downloaded nor playable online (isOnline then shows its
     * toast), or while ressorts are unloaded.
     */
    fun playAudio(id: String?) {
        // get audio item by HTML id
        val audioItem: AudioMediaItem = audioRepository.findItemByInterredId(id) ?: return
        // check if item is playable
        if (!(audioItem.isDownloaded() || isOnline())) return

        val sections = sectionList.value ?: return
        val playlist: MutableList<AudioItem> = mutableListOf()

        // find all items in current AudioIssue using the HTML Ids
        val parent = audioItem.getParent()
        // The playlist follows the reader's ressort and article order. Each article adds the first
        // track with its interredId, so two articles sharing an id add that track twice.
        if (parent is AudioIssue) {
            val allTracks = parent.getAllItems()
            sections.forEach { section ->
                section.articles?.forEach { article ->
                    article.interredId?.let { interredId ->
                        allTracks.firstOrNull { item -> item.interredId == interredId }?.let {
                            playlist += it
                        }
                    }
                }
            }
        }

        // if audio item is not added during the previous step - just add it manually
        if (audioItem is AudioItem && !playlist.contains(audioItem)) {
            // An item not found through the articles is appended last, after the matched tracks.
            playlist += audioItem
        }
        // The "playlist" extra carries media ids in playlist order; an empty playlist sends an
        // empty Bundle.
        val bundle = if (playlist.isNotEmpty()) bundleOf("playlist" to ArrayList(playlist.map { item -> item.getMediaId() })) else null
        App.get().currentActivity?.mediaController?.transportControls?.playFromMediaId(
            audioItem.getMediaId(),
            bundle ?: Bundle()
        )
        // start player activity
        val i = Intent(App.get().currentActivity, PlayerActivity::class.java);
        // The player screen opens whether or not a media controller received the play request.
        App.get().currentActivity?.startActivity(i);
        // send tracking
        article.value?.let { article ->
            trackArticleEvent("audio_play", article)
        }
    }


    fun openTextSizeSettings() {
        // Resolves the controller of nav_host_fragment in the current activity; Navigation throws
        // IllegalStateException if that view has no NavController.
        val navController = Navigation.findNavController(
            App.get().currentActivity, R.id.nav_host_fragment
        )
        navController.navigate(
            R.id.action_navigate_to_html_reader_text_size, null, null
        )
        article.value?.let { article ->
            trackArticleEvent("change_size", article)
        }
    }

    /**
     * Returns the first ressort that contains the id, or null when ressorts are unloaded or none
     * match.
     */
    private fun findSectionByArticleId(articleId: String?): HtmlRessort? {
        sectionList.value?.forEach { section ->
            if (section.articles?.any { it.articleId == articleId } == true) {
                return section
            }
        }
        return null
    }

    /**
     * Flattens ressorts in order and drops header entries. The current article is chosen before
     * the list is published, so observers of articles already see the matching article and
     * section.
     */
    private inner class ArticleListBuilder : (List<HtmlRessort>) -> Unit {
        override fun invoke(newList: List<HtmlRessort>) {
            val articlesList = ArrayList<HtmlArticle>()
            newList.forEach { section ->
                section.articles?.forEach { article ->
                    if (article.articleType != ArticleType.header) {
                        articlesList.add(article)
                    }
                }
            }
            selectArticleFromList(this@HtmlArticleReaderViewModel, articlesList)
            getMutableArticles(this@HtmlArticleReaderViewModel).value = articlesList
        }
    }
}
