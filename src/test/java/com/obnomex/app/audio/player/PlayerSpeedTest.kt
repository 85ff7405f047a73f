/*
 * Tests the speed sheet's parts on their own, on a bare AppCompatActivity with a plain
 * Application, so the app's own start does not run. The first test gets PlayerSpeedViewModel from
 * ViewModelProvider and compares its labels with the string array resource. It then binds every
 * row of a PlayerSpeedAdapter by hand and checks that a tap on a row writes that row's index back
 * to the view model. The second test shows PlayerSpeedFragment and expects it to be removed again
 * once the looper is idled.
 */
package com.obnomex.app.audio.player

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.obnomex.app.binding.AudioSpeedItemBinding
import de.zeit.print.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The speed sheet lists the player's speeds, marks the chosen one, and closes when no player runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerSpeedTest {

    @Test
    fun speedSheetListsSpeedsAndTakesTheTappedOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[PlayerSpeedViewModel::class.java]
        // The activity is bound before the observers are added, and speedLabelList must then equal
        // the resource array.
        viewModel.bindActivity(activity)
        val labels = activity.resources.getStringArray(R.array.p4p_audio_player_speed_string_values).toList()
        // Both observers keep their LiveData active, so the values are set before they are read.
        viewModel.speedLabelList.observeForever { }
        viewModel.selectedIndex.observeForever { }
        assertEquals(labels, viewModel.speedLabelList.value)

        val adapter = PlayerSpeedAdapter(viewModel)
        // The selection is cleared first, then the items and index 1 are given together, so row 1
        // is the one marked.
        adapter.setSelectedIndex(null)
        adapter.setItemsAndSelection(labels, 1)
        val parent = FrameLayout(activity)
        // View holders are created and bound directly against a FrameLayout parent, without a
        // RecyclerView layout pass. View type 0 is used for every row.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }
        }
        // Each row's view is bound again with the generated binding class to reach its title view.
        val titles = rows.map { AudioSpeedItemBinding.bind(it.itemView).audioSpeedItemTitle }
        assertEquals(labels[1], titles[1].text.toString())
        // The selected row shows as the activated state of its title.
        assertTrue(titles[1].isActivated)
        assertFalse(titles[0].isActivated)

        // A click on row 0 must set selectedIndex at once, without an idle.
        titles[0].performClick()
        assertEquals(0, viewModel.selectedIndex.value)
    }

    @Test
    fun speedSheetIsADialogThatClosesWithoutAPlayer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = PlayerSpeedFragment()
        sheet.show(activity.supportFragmentManager, "playerSpeedDialog")
        shadowOf(Looper.getMainLooper()).idle()
        // With no player running under the plain Application, the sheet is no longer added after
        // the idle.
        assertFalse(sheet.isAdded)
    }
}
