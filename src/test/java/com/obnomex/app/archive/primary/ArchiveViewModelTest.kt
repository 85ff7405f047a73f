/*
 * Checks the archive tab in two ways. The first test builds ArchiveViewModel directly, with a
 * SavedStateHandle whose issueId key picks the issue. It then rewrites that key and checks that a
 * later status change on the issue no longer shown does not reach downloadStatus. The second test
 * starts the full app with BaseApp, logs in a subscription and downloads issue 2502. It then taps
 * the cover of the second section on the Archive tab and expects the reader to open at the
 * matching page.
 */
package com.obnomex.app.archive.primary

import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnomex.app.BaseApp
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.abo.model.AboLoginTask
import com.obnomex.app.htmlreader.HtmlReaderFragment
import com.obnomex.app.htmlreader.HtmlReaderTest
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.today.AppStart
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import lib.p4p.core.policies.startup.BaseInitializerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Archive tab against the platform stand-in: the issue asked for is shown, and after a switch
 * only the shown issue's download state reaches the screen; a section's cover opens the reader there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseInitializerTest.TestApp::class)
class ArchiveViewModelTest {

    companion object {
        /** The stand-in the app started from its manifest (BaseApp) talks to. */
        @BeforeClass
        @JvmStatic
        fun startServer() = AppStart.server()
    }

    /**
     * Polls for up to 15 s, idling the main looper between 20 ms sleeps, until the app's start has
     * loaded the content store. On a timeout, the !! in the test then fails it.
     */
    private fun awaitContent() {
        val end = System.currentTimeMillis() + 15000
        while (App.get().contentStore == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun switchingIssueDetachesThePreviousIssuesState() {
        awaitContent()
        val issues = App.get().contentStore!!.groups.first().issues
        val first = issues[0]
        val other = issues[1]
        val downloads = IssueDownloadManager()
        // The handle starts on issues[1] rather than issues[0], so the first assertion can pass
        // only if the view model reads the key.
        val handle = SavedStateHandle(mapOf("issueId" to other.id))
        val vm = ArchiveViewModel(AllGroupsViewModel(), ArchiveCoverLoader(), downloads, handle)
        // Both LiveData are observed so they stay active; without an observer, their values would
        // not be computed.
        vm.downloadStatus.observeForever { }
        vm.selectedIssue.observeForever { }

        assertEquals(other.id, vm.selectedIssue.value?.id)

        // Writing the key on the same handle makes the switch. The idle lets selectedIssue follow
        // it.
        handle["issueId"] = first.id
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(first.id, vm.selectedIssue.value?.id)
        (downloads.getDownloadStatusForIssue(other) as MutableLiveData).value = DownloadState.STATE_DOWNLOADING
        assertEquals(downloads.getDownloadStatusForIssue(first).value, vm.downloadStatus.value)
    }

    @Test
    @Config(application = BaseApp::class)
    fun sectionCoverOfADownloadedIssueOpensTheReaderAtThatSection() {
        val activity = AppStart.mainActivity()
        // The ?. keeps the check false instead of throwing while the content store is still null.
        AppStart.await { App.get().contentStore?.getIssueById(2502) != null }
        // a subscriber's login: the latest issue, shown first on the Archive tab, is downloaded
        App.get().docAccessService.addExternalAbo(AboLoginTask("leser@example.org", "lesen123"))
        val issue = App.get().contentStore!!.getIssueById(2502)
        // Access follows the login asynchronously, so the download is tried only once access
        // holds.
        AppStart.await { issue.hasAccess() }
        // The assertion requires downloadIssue to report true, and the next wait covers the end of
        // the download.
        assertTrue(App.get().issueOpener.downloadIssue(issue))
        AppStart.await { issue.isDownloaded }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_archive
        AppStart.idle()
        val sections = activity.findViewById<RecyclerView>(R.id.archive_main_issue_recycler_view)
        // Position 1 is the second section; the wait lasts until its view holder is laid out.
        AppStart.await { sections.findViewHolderForAdapterPosition(1) != null }

        // the second section's cover: the reader opens at the issue's second ressort
        sections.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.archive_section_item_cover).performClick()
        AppStart.idle()
        assertEquals(R.id.navigation_html_reader, AppStart.nav(activity).currentDestination?.id)
        // HtmlReaderTest.shown returns the fragment now displayed. The wait compares the title of
        // the pager's current page with the ressort expected for the second section.
        val reader = HtmlReaderTest.shown(activity) as HtmlReaderFragment
        AppStart.await { reader.pagerAdapter.getPageTitle(reader.binding.htmlContent.currentItem) == "Leben" }
    }
}
