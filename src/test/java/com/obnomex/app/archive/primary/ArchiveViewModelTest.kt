package com.obnomex.app.archive.primary

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.issue.DownloadState
import com.obnomex.p4p.core.App
import lib.p4p.core.policies.startup.BaseInitializerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Archive tab (J10) against the platform stand-in: the issue asked for is shown, and after a switch
 * only the shown issue's download state reaches the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseInitializerTest.TestApp::class)
class ArchiveViewModelTest {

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
        val handle = SavedStateHandle(mapOf("issueId" to other.id))
        val vm = ArchiveViewModel(AllGroupsViewModel(), ArchiveCoverLoader(), downloads, handle)
        vm.downloadStatus.observeForever { }
        vm.selectedIssue.observeForever { }

        assertEquals(other.id, vm.selectedIssue.value?.id)

        handle["issueId"] = first.id
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(first.id, vm.selectedIssue.value?.id)
        (downloads.getDownloadStatusForIssue(other) as MutableLiveData).value = DownloadState.STATE_DOWNLOADING
        assertEquals(downloads.getDownloadStatusForIssue(first).value, vm.downloadStatus.value)
    }
}
