/*
 * Starts the app's main activity against a local server, which ServedApp launches once per class.
 * The media service is created for each test and destroyed after it. The test walks the audio
 * screens through real clicks and navigation. Lists are checked through their laid-out rows and
 * destinations through the navigation controller's current back-stack entry. Downloads, bookmarks
 * and playback are checked through the app's own managers and the static player of
 * BaseMediaBrowserService. The screens load asynchronously, so each check that depends on served
 * data goes through ServedApp.await instead of a single idle.
 */
package com.obnomex.app.audio

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.abo.model.AboLoginTask
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.audio.media.BaseMediaBrowserService
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The audio tab and the screens it opens, as the app starts them against the content stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting::class, SessionRouting.Controls::class, ClockedAudioTrack::class])
class AudioScreensTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ServedApp.startServer()
    }

    /**
     * Building each test instance blocks until ServedApp reports the app's start as finished.
     */
    private val app = App.get().also { ServedApp.awaitStart() }
    /**
     * onCreate builds the session and the static player that the play test reads; destroy in
     * stopService releases both and clears that player.
     */
    private val service = Robolectric.buildService(ZeitMediaBrowserService::class.java).create()

    @After
    fun stopService() {
        service.destroy()
    }

    private fun audioTab(): MainActivity {
        val activity = ServedApp.mainActivity(service.get())
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_audio
        ServedApp.idle()
        return activity
    }

    /**
     * Reads only rows attached to the RecyclerView, not the whole adapter, and skips rows without
     * the given view, so callers wait until the expected rows are laid out.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private fun destination(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.nav_host_fragment).currentBackStackEntry!!

    @Test
    fun audioTabListsTheServedIssuesAndSectionsAndOpensASection() {
        val activity = audioTab()
        val issues = activity.findViewById<RecyclerView>(R.id.audio_issues)
        val sections = activity.findViewById<RecyclerView>(R.id.audio_sections)
        // The issue count is read from the adapter, but the section count from attached rows,
        // because texts() reads rows.
        ServedApp.await { issues.adapter!!.itemCount == 2 && sections.childCount == 1 }
        assertEquals(listOf("Zum Hören empfohlen"), texts(sections, R.id.audio_item_title))

        sections.getChildAt(0).performClick()
        ServedApp.idle()
        assertEquals(R.id.navigation_audio_content, destination(activity).destination.id)
        // The tapped section's id reaches the content screen as its audioSectionId argument.
        assertEquals(11, destination(activity).arguments!!.getInt("audioSectionId"))
    }

    @Test
    fun anIssueWithoutAccessLeadsToTheBuySheet() {
        val activity = audioTab()
        val issues = activity.findViewById<RecyclerView>(R.id.audio_issues)
        ServedApp.await { issues.adapter!!.itemCount == 2 && issues.childCount > 0 }
        issues.getChildAt(0).performClick()
        ServedApp.idle()
        assertEquals(R.id.navigation_buy, destination(activity).destination.id)
        // Either served issue may be the first row; as neither has access, the tap opens the buy
        // sheet with that issue's id.
        assertTrue(destination(activity).arguments!!.getInt("issueId") in listOf(2501, 2502))
    }

    @Test
    fun sectionsScreenListsRessortsAndSectionsAndCloses() {
        val activity = audioTab()
        activity.findViewById<View>(R.id.audio_all_sections).performClick()
        ServedApp.idle()
        assertEquals(R.id.navigation_audio_sections, destination(activity).destination.id)
        val ressorts = activity.findViewById<RecyclerView>(R.id.audio_sections_ressorts)
        val sections = activity.findViewById<RecyclerView>(R.id.audio_sections_sections)
        // Three ressort rows and one section row are expected, in served order.
        ServedApp.await { ressorts.childCount == 3 && sections.childCount == 1 }
        assertEquals(listOf("Politik", "Wissen", "Leben"), texts(ressorts, R.id.audio_item_title))
        assertEquals(listOf("Zum Hören empfohlen"), texts(sections, R.id.audio_item_title))

        // a ressort opens the details list of that ressort's items
        ressorts.getChildAt(1).performClick()
        ServedApp.idle()
        val list = activity.findViewById<RecyclerView>(R.id.audio_content)
        // Only items of the tapped ressort are listed: one known title is present and the other
        // absent.
        ServedApp.await { "Die Gletscher zählen" in texts(list, R.id.audio_item_title) }
        assertFalse("Container im Nebel" in texts(list, R.id.audio_item_title))
        // Back returns from the ressort list to the sections screen, whose close button then leads
        // to the audio tab.
        activity.onBackPressedDispatcher.onBackPressed()
        ServedApp.idle()
        activity.findViewById<View>(R.id.close_button).performClick()
        ServedApp.idle()
        assertEquals(R.id.navigation_audio, destination(activity).destination.id)
    }

    /** The audio details list of issue 9001 (items 501, 502), with access as the login sheet gets it. */
    private fun issueDetails(): Pair<MainActivity, RecyclerView> {
        // A subscription login is added, and the wait ends once the access service lists it,
        // before the details list opens.
        app.docAccessService.addExternalAbo(AboLoginTask("leser@example.org", "lesen123"))
        ServedApp.await { app.docAccessService.allExternalAbos.isNotEmpty() }
        val activity = ServedApp.mainActivity(service.get())
        Navigation.findNavController(activity, R.id.nav_host_fragment)
            .navigate(R.id.action_navigate_to_audio_details, bundleOf("audioIssueId" to 9001))
        ServedApp.idle()
        val list = activity.findViewById<RecyclerView>(R.id.audio_content)
        ServedApp.await { texts(list, R.id.audio_item_title).containsAll(listOf("Container im Nebel", "Die Gletscher zählen")) }
        return activity to list
    }

    /**
     * Only item rows carry a download button, so other rows are skipped; single throws unless
     * exactly one row has the title.
     */
    private fun row(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }.single {
        it.findViewById<View>(R.id.audio_item_download_button) != null &&
            it.findViewById<TextView>(R.id.audio_item_title).text.toString() == title }

    @Test
    fun detailsListDownloadsOneItemThenTheWholeIssueAndBookmarks() {
        val (activity, list) = issueDetails()
        // The app's objects are cast to their provider interfaces to reach the download manager
        // and the content manager.
        val downloads = (app.autoDownloadNotificationFactory as AudioDownloadProvider).getAudioDownloadManager(app)
        val manager = (app.appComponent as AudioManagerProvider).getAudioManager(app)
        val first = manager.findItem("501")
        val second = manager.findItem("502")

        row(list, "Container im Nebel").findViewById<View>(R.id.audio_item_download_button).performClick()
        // First the download itself is awaited, then separately the row's downloaded label, which
        // follows it.
        ServedApp.await { downloads.isItemDownloaded(first) }
        ServedApp.await { row(list, "Container im Nebel").findViewById<View>(R.id.audio_item_downloaded_text).visibility == View.VISIBLE }
        // Tapping one item's button leaves the other item undownloaded.
        assertFalse(downloads.isItemDownloaded(second))

        activity.findViewById<View>(R.id.audio_issue_download_button).performClick()
        ServedApp.await { downloads.isItemDownloaded(second) }
        // The issue-wide button fetches the remaining item, and the issue's downloaded icon then
        // turns visible.
        ServedApp.await { activity.findViewById<View>(R.id.audio_issue_downloaded_icon).visibility == View.VISIBLE }

        val bookmark = row(list, "Die Gletscher zählen").findViewById<View>(R.id.audio_item_bookmark_button)
        bookmark.performClick()
        ServedApp.idle()
        assertTrue(bookmark.isActivated)
        // The bookmark is stored under the issue id together with the item's guid.
        assertTrue(BookmarksViewModel2().hasKVBookmark(9001, second!!.guid))

        // a tap on a downloaded item removes its download, and it stays removed
        row(list, "Container im Nebel").findViewById<View>(R.id.audio_item_download_button).performClick()
        ServedApp.idle()
        // Both checks are needed: the tap removed the download and did not start a new one.
        assertFalse(downloads.isItemDownloaded(first))
        assertFalse(downloads.isItemDownloading(first))
    }

    @Test
    fun theListsPlayButtonPlaysTheItemFromItsStartWithinTheList() {
        val (_, list) = issueDetails()
        row(list, "Die Gletscher zählen").findViewById<View>(R.id.audio_item_play).performClick()
        ServedApp.idle()
        val player = BaseMediaBrowserService.getPlayer()
        // The tapped item is current, and the playlist holds the list's items in list order, 501
        // then 502.
        assertEquals("502", player.currentGuid)
        assertEquals(listOf("501", "502"), player.currentPlaylist.map { it.id })
        // The play button sends -2, a negative position that playFromMediaId keeps, so the item
        // starts from its beginning instead of resuming.
        assertEquals(-2L, player.currentPlaybackExtras.getLong("playback_position"))
    }
}
