/*
 * Backs the today screen, exposing the repository's main article, article list, ad, game and a
 * weekday greeting as LiveData, and turning the repository's audio list into player-ready items.
 * Tap handlers use the current activity's nav controller to open the article reader or the buy
 * screen. Playback goes through that activity's media controller and requires being online.
 * Article, main-article and playable audio taps are logged with WebtrekkTracker. shouldUpdate
 * combines the paused flag with the last-read store and the repository's up-to-date check.
 */
package com.obnomex.app.today

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.navigation.findNavController
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.AppInitObserver
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioPlaybackState
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.abo.LastReadArticleStore
import com.obnomex.app.abo.TodayRepository
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.today2.TodayAdModel
import com.obnomex.app.today2.TodayArticleModel
import com.obnomex.app.today2.TodayAudioModel
import com.obnomex.app.today2.TodayGameModel
import com.obnomex.app.today2.TodayMainArticleModel
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TodayViewModel(
        private val appStartupRepository: AppInitObserver,
        private val articlesRepository: LastReadArticleStore,
        private val todayRepository: TodayRepository,
        private val imagesRepository: ArchiveCoverLoader,
        private val audioRepository: AudioRepository,
        private val audioPlaybackRepository: AudioPlaybackState,
        private val bookmarksRepository: BookmarksViewModel2,
        val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Read only by shouldUpdate, which returns false while this is true.
     */
    var paused: Boolean = false

    data class TodayAudioItem(val item: AudioItemViewModel?, val todayAudioModel: TodayAudioModel?)

    private val mutableGreeting = MutableLiveData<String>()
    val greeting: LiveData<String> = mutableGreeting

    val mainArticle: LiveData<TodayMainArticleModel> = todayRepository.mainArticle
    val articles: LiveData<List<TodayArticleModel>> = todayRepository.articles
    val advertisement: LiveData<TodayAdModel?> = todayRepository.advertisement
    /**
     * Each audio is looked up by interredId, and entries whose lookup is not an AudioItem are
     * dropped, so the result can be shorter than the repository list. As a mapped LiveData, its
     * value is only kept current while something observes it.
     */
    val audioItems: LiveData<List<TodayAudioItem>> = todayRepository.audios.map { list ->
        val items = ArrayList<TodayAudioItem>()
        for (audio in list) {
            val item = audioRepository.findItemByInterredId(audio.interredId)
            if (item is AudioItem) {
                items.add(TodayAudioItem(
                        createPlayerItem(item),
                        audio))
            }
        }
        items
    }
    val game: LiveData<TodayGameModel?> = todayRepository.game

    fun openArticle(article: TodayArticleModel) {
        //open only if the article is still listed
        articles.value?.firstOrNull { article.articleId == it.articleId }?.also {
            val bundle = bundleOf("articleId" to article.articleId)
            // Looks up the nav controller from whichever activity is current at tap time.
            val navController = App.get().currentActivity.findNavController(R.id.nav_host_fragment)
            navController.navigate(R.id.action_navigate_to_today_article_reader, bundle)
            // The tracked title comes from the listed copy found above, not from the argument.
            WebtrekkTracker.trackClick("Home", "verlag.premium.diezeit..heute.zede", "mobile_app.diezeit", "articlerec",
                    null, null, null, it.title)
        }
    }

    fun playAudio(audioItem: TodayAudioItem, fromStart: Boolean, showPlayer: Boolean) {
        // Offline, the user gets a 2000 ms toast and nothing plays or navigates.
        if (!App.get().networkPolicy.isOnline) {
            (App.get()?.currentActivity as? MainActivity)?.run {
                val message = getString(R.string.offline_info_toast)
                showToastMessage(message, 2000L)
            }
            return
        }
        val item: AudioItemViewModel? = audioItem.item
        val audio: AudioItem? = item?.item
        val audioIssue = audio?.parent as? AudioIssue
        // Playback proceeds when the item has no AudioIssue parent, including a null item, or when
        // that issue's document grants access.
        if (audioIssue == null || audioIssue.document.hasAccess()) {
            // Without a loaded audio list nothing plays. The playlist sent along is every listed
            // audio's media id, not only the tapped one.
            val list: List<AudioItem> = audioItems.value?.mapNotNull { audio -> audio.item?.item } ?: return
            val args: Bundle? = if (!list.isEmpty())
                bundleOf("playlist" to list.map { it.getMediaId() })
            else
                null

            // pass args to playFromMediaId
            val passed = Bundle(args)
            if (fromStart) {
                // With fromStart, PlayerActivity is never opened, whatever showPlayer says.
                passed.putLong("playback_position", -2L);
                App.get().currentActivity?.mediaController?.transportControls?.playFromMediaId(item?.guid, passed);
            } else {
                App.get().currentActivity?.mediaController?.transportControls?.playFromMediaId(item?.guid, passed)
                if (showPlayer) {
                    val playerIntent = Intent(App.get().currentActivity, PlayerActivity::class.java)
                    App.get().currentActivity?.startActivity(playerIntent)
                }
            }
            WebtrekkTracker.trackClick("Home", "verlag.premium.diezeit..heute.zede", "mobile_app.diezeit", "audiorec",
                    null, null, null, item?.title)
        } else {
            //we have an audio issue that isn't unlocked
            val bundle = bundleOf("issueId" to audioIssue.document!!.issueId)
            App.get().currentActivity?.let {
                val navController = it.findNavController(R.id.nav_host_fragment)
                navController.navigate(R.id.action_navigate_to_buy, bundle)
            }
            return
        }
    }

    /**
     * Shows the same offline toast as playAudio and returns whether the device is online.
     */
    fun hasNetworkForAction(): Boolean {
        if (!App.get().networkPolicy.isOnline) {
            (App.get()?.currentActivity as? MainActivity)?.run {
                val message = getString(R.string.offline_info_toast)
                showToastMessage(message, 2000L)
            }
            return false
        } else
            return true
    }

    /**
     * Example: with paused false and hasLastRead true, hasReadAudio false gives true, while
     * hasReadAudio true gives whatever isUpToDate returns.
     */
    fun shouldUpdate(): Boolean {
        return !paused
                && articlesRepository.hasLastRead()
                && if (articlesRepository.hasReadAudio())
            todayRepository.isUpToDate()
        else
            true
    }

    /**
     * Runs after mutableGreeting is initialised, because initialisers run in source order. Yields
     * "am " plus the German weekday name, for example "am Montag" on a Monday. It is set once at
     * construction and does not change if the day rolls over.
     */
    init {
        val currentTime = Date()
        val weekDayEeeeFormatter = SimpleDateFormat("EEEE", Locale.GERMANY)
        mutableGreeting.value = "am " + weekDayEeeeFormatter.format(currentTime)
    }

    /**
     * The app state value is ignored, so nothing is emitted until the app state first emits, and
     * after that the shared articles list passes through unchanged.
     */
    val visibleArticles: LiveData<List<TodayArticleModel>> = appStartupRepository.getAppState().switchMap {
        articles
    }

    /**
     * True for any non-null lookup, even one that audioItems would drop for not being an
     * AudioItem.
     */
    fun hasAudio(interredId: String): Boolean = audioRepository.findItemByInterredId(interredId) != null

    /**
     * Builds a new view model on each call, so every audios emission yields fresh instances.
     */
    private fun createPlayerItem(item: AudioItem): AudioItemViewModel {
        return AudioItemViewModel(item, audioRepository, bookmarksRepository, audioPlaybackRepository)
    }

    fun loadCover(cover: ImageView, coverUrl: String) {
        // An empty URL skips loading, and the URL is passed as both the first and second argument.
        if (coverUrl.length > 0) {
            imagesRepository.loadCoverImage(coverUrl, coverUrl, cover);
        }
    }

    fun openMainArticle() {
        // Does nothing while the main article has no value, and logs the tap under "quote".
        mainArticle.value?.run {
            val bundle = bundleOf("articleId" to articleId)
            val navController = App.get().currentActivity.findNavController(R.id.nav_host_fragment)
            navController.navigate(R.id.action_navigate_to_today_article_reader, bundle)
            WebtrekkTracker.trackClick("Home", "verlag.premium.diezeit..heute.zede", "mobile_app.diezeit", "quote",
                    null, null, null, title)
        }
    }
}
