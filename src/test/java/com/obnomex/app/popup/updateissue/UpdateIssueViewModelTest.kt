/*
 * Runs two Robolectric tests against the app's real start-up. The first drives the update view
 * model directly and checks what its actions leave in shared preferences. The second edits a
 * served file, triggers a fresh start-up pass and checks what the archive's cover tap then offers.
 * The companion copies the data directory into a temp directory once and points the server.data
 * property at it, so the edit touches only that copy. Both tests wait through await, which pumps
 * the main looper until a condition holds.
 */
package com.obnomex.app.popup.updateissue

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.abo.model.AboLoginTask
import com.obnomex.app.archive.primary.ArchiveViewModel
import com.obnomex.app.config.IssueNavigator
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.P4PBaseActivity
import de.zeit.print.android.R
import java.io.File
import java.nio.file.Files
import lib.p4p.core.policies.startup.BaseInitializerTest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Issue-update popup: "read old" marks this version's update as seen, so the navigator's next
 * prompt for the same release is skipped; the update action alone marks nothing. A downloaded
 * issue whose served version changed offers its update once a start-up pass brings the new catalogue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseInitializerTest.TestApp::class)
class UpdateIssueViewModelTest {

    companion object {
        /** The stand-in serves a copy of the data set, so a test can change an issue it serves. */
        private val served = Files.createTempDirectory("served").toFile()

        @BeforeClass @JvmStatic fun copyServedData() {
            // The temp directory is freshly created and empty, so copyRecursively finds no
            // existing files to collide with and copies the whole tree.
            File("stubs/data").copyRecursively(served)
            System.setProperty("server.data", served.path)
        }

        @AfterClass @JvmStatic fun dropServedData() {
            // Being in the companion, this runs once after every test in the class and also
            // removes the file the second test edited.
            served.deleteRecursively()
        }
    }

    /**
     * Polls for up to 15 seconds. Each round runs the tasks posted to the main looper, then sleeps
     * 20 ms so background threads can progress. The closing assertTrue checks the condition once
     * more, so a timeout fails the test instead of returning quietly.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun readingTheOldVersionMarksTheUpdateSeen() {
        // The content store is filled in asynchronously during start-up, so it stays null until
        // the first catalogue has loaded.
        await { App.get().contentStore != null }
        val issue = App.get().contentStore!!.issues.first()
        val vm = UpdateIssueViewModel(IssueNavigator(), SavedStateHandle(mapOf("issueId" to issue.id)))
        // An empty observer keeps vm.issue active; LiveData derived from other sources only
        // updates while it is observed.
        vm.issue.observeForever { }
        // The record of seen updates maps the issue id, written as a string, to a long.
        val seen = App.get().getSharedPreferences("ignored_issue_updates", Context.MODE_PRIVATE)

        vm.runSecondaryAction()
        // The secondary action on its own must leave no entry for this id.
        assertFalse(seen.contains(issue.id.toString()))

        vm.acknowledgeIssue()
        // Acknowledging stores the issue's release time in milliseconds under its id. The default
        // of -1 makes a missing entry fail the comparison.
        assertEquals(issue.releaseDate.time, seen.getLong(issue.id.toString(), -1L))
    }

    @Test
    fun aNewVersionServedAfterTheDownloadIsOfferedOnTheCoverTap() {
        await { App.get().contentStore != null }
        Robolectric.buildActivity(P4PBaseActivity::class.java).setup()
        // Adds a subscription so that issue 2502 gains access; the wait below holds until the
        // access check has gone through.
        App.get().docAccessService.addExternalAbo(AboLoginTask("leser@example.org", "lesen123"))
        val archive = ArchiveViewModel(AllGroupsViewModel(), ArchiveCoverLoader(), IssueDownloadManager(),
            SavedStateHandle(mapOf("issueId" to 2502)))
        archive.groupSections.observeForever { }
        await { archive.selectedIssue.value!!.hasAccess() }
        archive.onIssueSectionClick(archive.groupSections.value!![0])
        // With access granted, the first tap on the section downloads the issue, as this wait
        // confirms.
        await { archive.selectedIssue.value!!.isDownloaded }

        val old = archive.selectedIssue.value!!.version
        // an article corrected: a new version, in a catalogue dated after the app's copy (the date counts whole seconds)
        val cached = App.get().feedCache.fileFor("p4pPdfPlaces")
        // The cached feed file exists only once the app has written it, and its modification time
        // is the base for the served file's time.
        await { cached.isFile }
        File(served, "issues/2502/articles/a2502-1.html").run {
            appendText("<p>Korrigiert</p>")
            // One second past the cached copy: at whole-second resolution, a smaller step could
            // compare as equal and not count as newer.
            setLastModified(cached.lastModified() + 1000)
        }
        // back in the foreground: a full start-up pass
        App.get().initPolicy.run { onAppSessionEnded(); onAppSessionStarted() }
        // The version changes only once the refetched catalogue reaches the selected issue.
        await { archive.selectedIssue.value!!.version != old }

        archive.onIssueSectionClick(archive.groupSections.value!![0])
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        // A second tap on the now outdated download shows the popup, and its positive button
        // carries the update action's label.
        assertEquals(App.get().getString(R.string.issueUpdatePopupUpdateAction), popup.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
