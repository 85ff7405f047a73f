/*
 * Drives AllArchiveViewModel with real collaborators under Robolectric. It waits for the app's
 * content store and then forces download states through the LiveData of IssueDownloadManager. The
 * model is built through a ViewModelStore, so clearing the store runs the model's teardown. Every
 * dispatcher handed in is Dispatchers.Main, so idle() on the main looper flushes all of the
 * model's work before each assertion.
 */
package com.obnomex.app.archive.all

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.archive.all.state.ArchiveItem
import com.obnomex.app.issue.DownloadState
import com.obnomex.p4p.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import lib.p4p.core.policies.startup.BaseInitializerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * All-issues grid: the downloaded filter keeps downloaded issues that have an update
 * waiting, and edit mode offers their removal once one is selected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseInitializerTest.TestApp::class)
class AllArchiveViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun downloadedFilterKeepsIssuesWithAnUpdateAndEditModeRemovesThem() {
        // Start-up fills the content store asynchronously; the loop polls for up to 15 s and idles
        // the main looper so posted start-up work can run.
        val end = System.currentTimeMillis() + 15000
        while (App.get().contentStore == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        val issues = App.get().contentStore!!.groups.first().issues
        val downloads = IssueDownloadManager()
        // Every issue is first set to downloadable, then the second one alone to update-available,
        // so only that issue should pass the downloaded filter; the first group needs at least two
        // issues.
        issues.forEach { (downloads.getDownloadStatusForIssue(it) as MutableLiveData).value = DownloadState.STATE_DOWNLOADABLE }
        (downloads.getDownloadStatusForIssue(issues[1]) as MutableLiveData).value = DownloadState.STATE_UPDATE_AVAIL
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = AllArchiveViewModel(AllGroupsViewModel(),
                AudioRepository(MainScope(), Dispatchers.Main, Dispatchers.Main), downloads, ArchiveCoverLoader(),
                Dispatchers.Main, Dispatchers.Main, SavedStateHandle()) as T
        })[AllArchiveViewModel::class.java]
        // An empty observer keeps items active, so its value is kept up to date while the test
        // reads it.
        vm.items.observeForever { }
        vm.toggleDownloadedOnly(true)
        idle()

        val shown = vm.items.value!!.filterIsInstance<ArchiveItem.IssueItem>()
        assertEquals(listOf(issues[1].id), shown.map { it.item.issue.id })

        // The selected item's availability is kept observed the same way through the edit-mode
        // click.
        shown[0].item.availability.observeForever { }
        vm.editButtonClicked()
        idle()
        vm.onIssueClicked(shown[0].item, androidx.fragment.app.Fragment())
        idle()
        assertEquals(AllArchiveViewModel.ToastState.Remove, vm.toastState.value)

        // once the screen is gone its model is off the event bus: edit mode's end no longer reaches it
        store.clear()
        // Called after clear(), editModeState still holds the true that the edit click set.
        vm.editButtonCancelClicked()
        idle()
        assertEquals(true, vm.editModeState.value)
    }
}
