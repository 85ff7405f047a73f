package com.obnomex.app.popup.updateissue

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.obnomex.app.config.IssueNavigator
import com.obnomex.p4p.core.App
import lib.p4p.core.policies.startup.BaseInitializerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Issue-update popup (J14): "read old" marks this version's update as seen, so the navigator's next
 * prompt for the same release is skipped; the update action alone marks nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseInitializerTest.TestApp::class)
class UpdateIssueViewModelTest {

    @Test
    fun readingTheOldVersionMarksTheUpdateSeen() {
        val end = System.currentTimeMillis() + 15000
        while (App.get().contentStore == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val issue = App.get().contentStore!!.issues.first()
        val vm = UpdateIssueViewModel(IssueNavigator(), SavedStateHandle(mapOf("issueId" to issue.id)))
        vm.issue.observeForever { }
        val seen = App.get().getSharedPreferences("ignored_issue_updates", Context.MODE_PRIVATE)

        vm.runSecondaryAction()
        assertFalse(seen.contains(issue.id.toString()))

        vm.acknowledgeIssue()
        assertEquals(issue.releaseDate.time, seen.getLong(issue.id.toString(), -1L))
    }
}
