/*
 * Holds the state of the daily-edition article reader. The article list comes from the
 * repository's reader articles and is wrapped into content items. The item whose id matches the
 * saved "articleId" becomes the selected article. selectArticle updates the selection, position
 * label and reading state and tracks the change. Callbacks from the page WebView land in
 * playAudio, openLogin and openPaywall. Navigation, toasts and tracking all go through
 * App.get().currentActivity.
 */
package com.obnomex.app.today.todayarticlereader

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.findNavController
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.abo.LastReadArticleStore
import com.obnomex.app.abo.TodayRepository
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.today2.TodayArticleModel
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class TodayArticleReaderViewModel(
    private val todayRepository: TodayRepository,
    private val issuesRepository: IssueDownloadManager,
    private val appPreferences: AppPreferences,
    private val audioRepository: AudioRepository,
    private val articlesRepository: LastReadArticleStore,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Read once from the saved state; if it is null or matches no article, init never sets a
     * selection.
     */
    private val articleId = savedStateHandle.get<String>("articleId")

    private val selectedArticleData = MutableLiveData<ArticleContentItem?>()
    private val selectedArticle: LiveData<ArticleContentItem?> = selectedArticleData

    private val articleLabelData = MutableLiveData<String>()
    private val articleLabel: LiveData<String> = articleLabelData

    /**
     * As a MediatorLiveData, it follows the repository's list only while it has active observers
     * of its own.
     */
    private val articles = MediatorLiveData<List<ArticleContentItem>>()

    private val loadingData = MutableLiveData(false)
    /**
     * distinctUntilChanged passes on only changed values, so setting the same loading, progress or
     * offset value twice does not notify observers again.
     */
    private val loading = loadingData.distinctUntilChanged()

    private val progressData = MutableLiveData(0)
    private val progress = progressData.distinctUntilChanged()

    private val offsetData = MutableLiveData(0)
    private val offset = offsetData.distinctUntilChanged()

    private val fontSizeData = MutableLiveData<Int>()
    private val fontSize: LiveData<Int> = fontSizeData

    init {
        // Read from preferences once; nothing else in this class writes the font size.
        fontSizeData.value = appPreferences.fontSize

        articles.addSource(todayRepository.readerArticles) { list ->
            val transformed = list.mapNotNull {
                // Articles without an id are dropped, because list diffing and selection both
                // match on articleId.
                if (it.articleId != null) {
                    ArticleContentItem(it, issuesRepository)
                } else null
            }
            transformed.forEach {
                if (it.item.articleId == articleId) {
                    // The selection is set before the list is published, so observers of the list
                    // can already read the selected item. If several items share the id, the last
                    // one wins.
                    selectedArticleData.value = it
                }
            }
            articles.value = transformed
        }
    }

    fun getArticles() = articles
    fun getSelectedArticle() = selectedArticle
    fun getArticleLabel() = articleLabel
    fun getFontSize() = fontSize
    fun getProgress() = progress
    fun isLoading() = loading
    fun getOffset() = offset

    fun selectArticle(selectedArticle: ArticleContentItem) {
        // The previous selection is kept to find out which way the reader moved.
        val prevArticle = selectedArticleData.value
        // The new selection must be stored before tracking, because trackAction builds its URL
        // from the selected article.
        this.selectedArticleData.value = selectedArticle
        // Switching articles resets the reading state; for example, offset and progress both
        // return to 0.
        loadingData.value = false
        offsetData.value = 0
        progressData.value = 0
        articles.value?.let { all ->
            val newPos = all.indexOf(selectedArticle)
            // The label is one-based. For example, the third of five items gives "3/5". An item
            // missing from the list gives "0/5".
            val articleLabel = "${newPos + 1}/${all.size}"
            articleLabelData.value = articleLabel
            // indexOf relies on data class equality. A null or unknown previous item gives -1, so
            // a first selection at any position counts as "swipe_right". An unchanged position
            // tracks nothing.
            val oldPos = all.indexOf(prevArticle)
            if (oldPos > newPos) {
                trackAction(
                    articleLabel,
                    "swipe_left"
                )
            } else if (oldPos < newPos) {
                trackAction(
                    articleLabel,
                    "swipe_right"
                )
            }
        }

        val issue = selectedArticle.item.getReleaseDate()?.let { todayRepository.getIssueFor(it) }
        val issueDate = issue?.releaseDate
        // With a known issue, a weekly path formatted as "ww/yy" is appended to the base tracking
        // name. Otherwise only the base name is sent.
        val trackingUrl = if (issue != null) {
            val issuePath = WebtrekkTracker.formatWeekDate(issue, "ww/yy", false)
            "verlag.premium.weekly..heuteedition.wkde|epaper.publisher.example/abo/weekly/$issuePath"
        } else "verlag.premium.weekly..heuteedition.wkde"


        WebtrekkTracker.trackPageCall(
            App.get().currentActivity,
            trackingUrl,
            selectedArticle.item.title,
            issueDate,
        )
    }

    fun updateReadingState(offset: Int, progress: Int) {
        // Loading is true exactly when the offset is positive; for example, an offset of 0 sets it
        // to false.
        loadingData.value = offset > 0
        offsetData.value = offset
        progressData.value = progress
    }

    fun isIssueAvailable(article: TodayArticleModel): Boolean {
        val issue = article.getReleaseDate()?.let { todayRepository.getIssueFor(it) }
        // False when the article has no release date or no issue exists for that date.
        return issue?.hasAccess() ?: false
    }

    fun openPaywall(article: TodayArticleModel) {
        val date = article.getReleaseDate()
        if (date != null) {
            val issue = todayRepository.getIssueFor(date)
            if (issue != null) {
                App.get().issueOpener.openIssue(issue, this)
            }
            // The click is tracked whenever a release date exists, even if no issue was found to
            // open.
            WebtrekkTracker.trackClick(
                "Heute - Daily Edition",
                buildTrackingUrl(article),
                "mobile_app.weekly",
                "reader",
                "paywall",
                null,
                null,
                "open"
            )
        }
    }

    fun openLogin(article: TodayArticleModel) {
        val issue = article.getReleaseDate()?.let { todayRepository.getIssueFor(it) }
        if (issue != null) {
            val bundle = bundleOf("issueId" to issue.id)
            // The `!!` throws if there is no current activity.
            App.get().currentActivity!!.findNavController(R.id.nav_host_fragment).navigate(
                R.id.action_navigate_to_login, bundle, null
            )
        }
    }

    fun playAudio(article: TodayArticleModel) {
        val interredId = article.interredId
        if (interredId != null) {
            val mediaItem = audioRepository.findItemByInterredId(interredId)
            if (mediaItem != null) {
                // Playback stops here only when the item has no local file and checkOnline has
                // already shown the offline toast.
                if (!mediaItem.hasLocalFile() && !checkOnline()) {
                    return
                }

                val playList = arrayListOf<AudioItem>()
                // Only an AudioItem goes into the playlist; any other media item leads to empty
                // extras below.
                if (mediaItem is AudioItem) {
                    playList.add(mediaItem)
                }

                val bundle: Bundle? = if (playList.isEmpty()) {
                    null
                } else {
                    val items = ArrayList<String>(playList.size)
                    playList.forEach {
                        items.add(it.mediaId)
                    }
                    bundleOf("playlist" to items)
                }

                val extras = if (bundle != null) Bundle(bundle) else Bundle()
                // Playback starts only if the current activity has a media controller with
                // transport controls. The player screen still opens either way.
                App.get().currentActivity?.run {
                    mediaController?.run {
                        transportControls?.run {
                            playFromMediaId(mediaItem.mediaId, extras)
                        }
                    }
                }

                val intent = Intent(App.get().currentActivity, PlayerActivity::class.java)
                App.get().currentActivity?.startActivity(intent)
            }
        }
    }

    fun openArchive() {
        val article = selectedArticle.value
        val issue = article?.item?.getReleaseDate()?.let { todayRepository.getIssueFor(it) }
        if (issue != null) {
            val activity = App.get().currentActivity
            activity?.let {
                val bundle = bundleOf("issueId" to issue.id)
                val navController = activity.findNavController(R.id.nav_host_fragment)
                // The archive screen receives the issue id under "issueId", the same key openLogin
                // uses.
                navController.navigate(R.id.action_navigate_to_archive, bundle, null)
            }
        }
    }

    fun refresh() {
        // Clears the last-read article store.
        articlesRepository.clear()
    }

    fun checkOnline(): Boolean {
        if (!App.get().networkPolicy.isOnline) {
            val app = App.get()
            if (app != null) {
                val activity = app.currentActivity
                if (activity != null && activity is MainActivity) {
                    // The toast appears only when the current activity is a MainActivity. The
                    // method returns false whether or not a toast was shown.
                    activity.showToastMessage(
                        activity.getString(R.string.offline_info_toast),
                        2000
                    )
                }
            }
            return false
        }
        return true
    }

    fun trackClose() {
        val article = selectedArticle.value
        if (article != null) {
            WebtrekkTracker.trackClick(
                "Heute - Daily Edition",
                buildTrackingUrl(article.item),
                "mobile_app.weekly",
                "reader",
                null,
                null,
                null,
                "close"
            )
        }
    }

    fun isIssueAvailableFor(numberOrWeek: Int?): Boolean {
        // The argument only acts as a gate: values of 900 or below, or null, give false. Above
        // that, the result is the access state of the selected article's issue.
        return if (numberOrWeek != null && numberOrWeek > 900) {
            selectedArticle.value?.let {
                it.item.getReleaseDate()?.let { date ->
                    val issue = todayRepository.getIssueFor(date)
                    issue?.hasAccess()
                }
            } ?: false
        } else {
            false
        }
    }

    fun jumpToIssue() {
        val article = selectedArticle.value
        if (article != null) {
            articlesRepository.saveLastRead(article.item)
            // An issueId that cannot be parsed as an integer is skipped.
            article.item.issueId?.toIntOrNull()?.let {
                articlesRepository.setLastReadIssueId(it)
            }

            article.item.getReleaseDate()?.let { date ->
                App.get().contentStore?.issues?.let { list ->
                    val issue = list.firstOrNull {
                        it.releaseDate == date
                    }
                    if (issue != null) {
                        // This runs after the issueId step, so an issue found in the content store
                        // by release date replaces the id stored from issueId.
                        articlesRepository.setLastReadIssueId(issue.id)
                    }
                }
            }
            // Opens the archive for the selected article's issue, found by release date through
            // the repository.
            openArchive()
        }
    }

    fun trackAction(
        ck6: String,
        action: String
    ) {
        val article = selectedArticle.value
        if (article != null) {
            // The ck6 value is passed in the fifth position. Nothing is tracked when no article is
            // selected.
            WebtrekkTracker.trackClick(
                "Heute - Daily Edition",
                buildTrackingUrl(article.item),
                "mobile_app.weekly",
                "heuteedition",
                ck6,
                null,
                null,
                action
            )
        }
    }

    /**
     * Builds the same tracking name as the inline computation in selectArticle, with the week path
     * only when an issue exists for the release date.
     */
    private fun buildTrackingUrl(article: TodayArticleModel): String {
        var week: String? = null
        article.getReleaseDate()?.let {
            todayRepository.getIssueFor(it)?.let { issue ->
                week = "|epaper.publisher.example/abo/weekly/${WebtrekkTracker.formatWeekDate(issue, "ww/yy", false)}"
            }
        }
        return week?.let { "verlag.premium.weekly..heuteedition.wkde$it" }
            ?: "verlag.premium.weekly..heuteedition.wkde"
    }

    /**
     * Equality covers both fields, which is what indexOf in selectArticle uses. DiffUtil compares
     * items by article id alone.
     */
    data class ArticleContentItem(
        val item: TodayArticleModel,
        val issuesRepository: IssueDownloadManager
    )
}
