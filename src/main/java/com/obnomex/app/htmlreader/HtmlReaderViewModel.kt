/*
 * Backs the HTML issue reader by exposing the ressort list, download progress and selection from
 * the issue repository as LiveData. Its init block starts the issue from saved-state arguments and
 * wires a timed "downloaded" toast. It then tries to jump to a target article or ressort named in
 * those arguments. A target not found because the ressort list is not loaded yet leaves
 * initialNavigationDone false, so restoreInitialNavigation can retry later. Bookmark, audio, cover
 * and coach-mark calls delegate to their repositories or shared preferences. navigateToArticle and
 * downloadRessortIssue also drive navigation and page tracking.
 */
package com.obnomex.app.htmlreader

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.Navigation

import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.abo.IssueDetailViewModel
import com.obnomex.app.abo.LastReadArticleStore
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HtmlReaderViewModel
constructor(
    private val htmlReaderRepository: IssueDetailViewModel,
    private val imagesRepository: ArchiveCoverLoader,
    private val bookmarksRepository: BookmarksViewModel2,
    private val audioRepository: AudioRepository,
    private val articlesRepository: LastReadArticleStore,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    // Emits null whenever the repository's main article is null.
    val mainArticleImagePath =
        htmlReaderRepository.mainArticle.map { article -> article?.imagePath }

    // Read lazily from saved state; stays null when the key is absent and is passed on as is in
    // navigateToArticle.
    private val openedFromSearch: Boolean? by lazy {
        savedStateHandle.get("fromSearch")
    }

    private val openedFromBookmarks: Boolean? by lazy {
        savedStateHandle.get("fromBookmarks")
    }

    private val selectedRessortMutable = MutableLiveData<HtmlRessort>()
    val selectedRessort: LiveData<HtmlRessort> = selectedRessortMutable

    /**
     * Observable last read article.
     */
    val mainArticle = articlesRepository.lastReadArticleLive

    val ressortList = htmlReaderRepository.ressortList

    val pageByPageDownloaded = htmlReaderRepository.pageByPageDownloaded
    val pageByPageDownloadProgress = htmlReaderRepository.pageByPageDownloadProgress
    val loadingInProgress = htmlReaderRepository.loadingInProgress

    /* How long the downloaded toast stays; its countdown bar runs as long. */
    val mainArticleDuration = 2000

    private val toastStateMutable: MediatorLiveData<ToastState> = MediatorLiveData()
    val toastState: LiveData<ToastState> = toastStateMutable

    // The three download settings are read once at construction. They are used both to init the
    // issue and to forward to the article reader.
    private val ppdUrlTemplate: String? = savedStateHandle["ppdUrlTemplate"]
    private val ppdAkamaiUrlTemplate: String? =
        savedStateHandle["ppdAkamaiUrlTemplate"]
    private val ppdSecureDownload: Boolean? = savedStateHandle["ppdSecureDownload"]

    //prevents navigating again in restoreInitialNavigation once the target was found
    private var initialNavigationDone = false

    init {
        val coverLoadFinished = MediatorLiveData<Unit>()
        val article = htmlReaderRepository.mainArticle

        val issueId = savedStateHandle.get<Int>("issueId")
        val targetRessortPath = savedStateHandle.get<String>("pagePath")
        val targetInterredId = savedStateHandle.get<String>("interredId")
        var targetArticleId = savedStateHandle.get<String>("articleId")

        // The store is cleared and only the local id is dropped. The saved-state "articleId"
        // stays, but restoreInitialNavigation returns early because of the flag.
        if (articlesRepository.isLastReadArticle(targetArticleId)) {
            //target is the last read article: clear it and skip the initial navigation
            initialNavigationDone = true
            articlesRepository.clear()
            targetArticleId = null
        }
        if (issueId != null) {
            htmlReaderRepository.initIssue(issueId, ppdUrlTemplate, ppdAkamaiUrlTemplate, ppdSecureDownload)
        }

        toastStateMutable.value = ToastState.Empty
        // distinctUntilChanged makes repeated 100 values raise the toast only once. The reset
        // coroutine lives in viewModelScope, so it is cancelled when the ViewModel is cleared.
        // toastClicked may already have set Empty before the delay ends.
        toastStateMutable.addSource(pageByPageDownloadProgress.distinctUntilChanged()) { progress ->
            if (progress == 100) {
                toastStateMutable.value = ToastState.Downloaded
                viewModelScope.launch {
                    delay(mainArticleDuration.toLong())
                    toastStateMutable.value = ToastState.Empty
                }
            }
        }

        // The three targets are tried one after another, not exclusively. For example, if the
        // article is found in ressort A and pagePath names ressort B, selectedRessort ends as B.
        if (targetArticleId != null) {
            val articleToNav = findArticleById(targetArticleId)
            if (articleToNav != null) {
                navigateToArticle(articleToNav)
                val ressort = findRessortContaining(articleToNav)
                if (ressort != null) {
                    selectedRessortMutable.value = ressort
                }
                initialNavigationDone = true
            }
        }
        if (targetRessortPath != null) {
            val ressortToNav = findRessortByKey(targetRessortPath)
            if (ressortToNav != null) {
                selectedRessortMutable.value = ressortToNav
                initialNavigationDone = true
            }
        }

        if (targetInterredId != null) {
            val articleToNav = findArticleByInterredId(targetInterredId)
            if (articleToNav != null) {
                navigateToArticle(articleToNav)
                initialNavigationDone = true
            }
        }
    }

    // Scans ressorts in list order and returns the first article with an equal articleId. Ressorts
    // with null articles are skipped, and a null list gives null.
    fun findArticleById(articleId: String): HtmlArticle? {
        val ressortList = ressortList.value ?: return null
        for (ressort in ressortList) {
            for (article in ressort.articles ?: continue) {
                if (articleId == article.articleId) {
                    return article
                }
            }
        }
        return null
    }

    fun findArticleByInterredId(interredId: String): HtmlArticle? {
        val ressortList = ressortList.value ?: return null
        for (ressort in ressortList) {
            for (article in ressort.articles ?: continue) {
                if (interredId == article.interredId) {
                    return article
                }
            }
        }
        return null
    }

    // Matches the argument against each ressort's pageNumber, not its title; the first match wins.
    fun findRessortByName(targetRessortName: String): HtmlRessort? {
        return ressortList.value?.firstOrNull { it.pageNumber == targetRessortName }
    }

    fun findRessortByKey(targetRessortKey: String): HtmlRessort? {
        return ressortList.value?.firstOrNull { it.path == targetRessortKey }
    }

    // distinctUntilChanged keeps observers from seeing the same value twice when prepareCoachMode
    // is called repeatedly.
    private val coachmarkActiveMutable = MutableLiveData(false)
    val coachmarkActive = coachmarkActiveMutable.distinctUntilChanged()

    // postValue allows calls from any thread. The flag turns true only while the
    // "coachmark_reader" preference is unset or false.
    fun prepareCoachMode() {
        val sp = App.get().preferences
        val coachmarkShown = sp.getBoolean("coachmark_reader", false)
        if (!coachmarkShown) {
            coachmarkActiveMutable.postValue(true)
        }
    }

    // Relies on HtmlArticle equality through contains and returns the first ressort whose list
    // holds the article.
    public fun findRessortContaining(articleToNav: HtmlArticle): HtmlRessort? {
        return ressortList.value?.firstOrNull { ressort -> ressort.articles?.contains(articleToNav) ?: false }
    }

    // apply writes the preference asynchronously, so later prepareCoachMode calls keep the mark
    // hidden.
    fun resetCoachMode() {
        coachmarkActiveMutable.postValue(false)
        val sp = App.get().preferences
        sp.edit().putBoolean("coachmark_reader", true).apply()
    }

    /**
     * Query the audio repository for a corresponding audio item with the given
     * interred id.
     *
     * @param interredId id to look up
     * @return `true` if an audio document is present
     */
    fun isAudioAvailable(interredId: String): Boolean {
        return audioRepository.findItemByInterredId(interredId) != null
    }

    /**
     * Check if the given article has already been bookmarked.
     *
     * @param article to look up
     *
     * @return `true` if found in bookmarks.
     */
    fun isBookmarked(article: HtmlArticle): Boolean {
        // An article without an articleId is never reported as bookmarked.
        return article.articleId?.let {
            bookmarksRepository.hasBookmark(
                article.issueId,
                article.issueGroupId,
                it
            )
        } ?: false
    }

    fun toastClicked() {
        if (toastState.value == ToastState.Downloaded) {
            toastStateMutable.value = ToastState.Empty
        }
    }

    fun loadCover(cover: ImageView, coverUrl: String, loadingProgressBarView: View) {
        // An empty URL skips loading, leaving the image and progress view untouched. The URL is
        // passed as both key and source.
        if (coverUrl.length > 0) {
            imagesRepository.loadCoverWithProgress(coverUrl, coverUrl, cover, loadingProgressBarView)
        }
    }

    /**
     * Restore navigation states.
     */
    fun restoreInitialNavigation() {
        // Unlike init, this tries the targets in priority order, article id, then ressort path,
        // then interred id, and stops at the first that resolves.
        if (initialNavigationDone) {
            return
        }
        val articleId = savedStateHandle.get<String>("articleId")
        val targetRessortPath = savedStateHandle.get<String>("pagePath")
        val interredId = savedStateHandle.get<String>("interredId")

        if (articleId != null) {
            val article = findArticleById(articleId)
            if (article != null) {
                navigateToArticle(article)
                initialNavigationDone = true
                return
            }
        }

        if (targetRessortPath != null) {
            val ressort = findRessortByKey(targetRessortPath)
            if (ressort != null) {
                selectedRessortMutable.value = ressort
                initialNavigationDone = true
                return
            }
        }

        if (interredId != null) {
            val article = findArticleByInterredId(interredId)
            if (article != null) {
                navigateToArticle(article)
                initialNavigationDone = true
                return
            }
        }
    }

    // Null fields go into the bundle as null values. The origin flags and download settings are
    // forwarded so the article reader sees the same context.
    fun navigateToArticle(article: HtmlArticle) {
        val b = bundleOf(
            "articleId" to article.articleId,
            "issueId" to article.issueId,
            "openedFromSearch" to openedFromSearch,
            "openedFromBookmarks" to openedFromBookmarks,
            "ppdUrlTemplate" to ppdUrlTemplate,
            "ppdAkamaiUrlTemplate" to ppdAkamaiUrlTemplate,
            "ppdSecureDownload" to ppdSecureDownload
        )
        // Resolves the controller from the app's current activity, not from a fragment, so it
        // needs that activity to host nav_host_fragment.
        val navController = Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
        navController.navigate(R.id.action_navigate_to_html_article_reader, b, null)
    }

    // The selection is published before the download request, so observers switch ressorts even
    // when no page number is found.
    fun downloadRessortIssue(ressort: HtmlRessort) {
        selectedRessortMutable.value = ressort

        //trigger the download of the pages belonging to the selected ressort
        ressortList.value?.let {
            // The ressort's own page number is requested, the one RessortFragment matches the
            // downloaded pages against. An unknown path or page number gives -1 and requests nothing.
            val pageNumber = it.firstOrNull { ressrt -> ressrt.path == ressort.path }?.pageNumber?.toIntOrNull() ?: -1
            if (pageNumber >= 0) {
                htmlReaderRepository.requestDownloadCurrentPages(pageNumber)
            }
        }

        // Spaces are removed from the title, so "Feuilleton Extra" becomes "FeuilletonExtra".
        val trackingTitle = ressort.title?.replace(" ", "") ?: ""
        val user = App.get().getUserIssuesPolicy()?.getUserIssuesModel()
        val issue = user?.getIssueById(ressort.issueId)
        val date = issue?.getReleaseDate()
        // The suffix is added only when the user's issue model knows the ressort's issue. The date
        // is formatted as week and two-digit year.
        val dateInfo = issue?.let {
            "|epaper.publisher.example/abo/newspaper/" + WebtrekkTracker.formatWeekDate(
                it, "ww/yy", false
            )
        }
        // Without issue info, the name falls back to one with an empty title segment; date is then
        // null too.
        val trackingName = if (dateInfo != null) {
            "verlag.premium." + "newspaper" + "." + trackingTitle + ".ausgabecontent.pubex" + dateInfo
        } else {
            "verlag.premium.newspaper..ausgabecontent.pubex"
        }
        WebtrekkTracker.trackPageCall(App.get().currentActivity, trackingName, null, date)
    }

    /**
     * Toggle a bookmark based on the given article.
     *
     * @param article to handle
     * @return result of toggle command.
     */
    fun toggleBookmark(article: HtmlArticle): Boolean {
        val issueId = article.issueId
        val issueGroupId = article.issueGroupId
        // Throws NullPointerException when the article has no articleId.
        val articleId = article.articleId!!
        // Returns the new state, false after removing a bookmark and true after adding one.
        return if (bookmarksRepository.hasBookmark(issueId, issueGroupId, articleId)) {
            bookmarksRepository.unsetAvBookmark(issueId, issueGroupId, articleId)
            false
        } else {
            bookmarksRepository.setAvBookmark(issueId, issueGroupId, articleId)
            true
        }
    }

    /**
     * Toast hint states
     */
    enum class ToastState {
        Downloaded,
        /**
         * Initial and resting state. It is set at init, after the display delay and on toast
         * click.
         */
        Empty,
    }
}
