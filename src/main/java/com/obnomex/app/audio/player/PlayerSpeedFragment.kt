/*
 * Shows the playback speed picker as an untitled overlay dialog holding a RecyclerView of speed
 * labels. The view model is activity-scoped, so its labels, selected index and picker events are
 * shared beyond this fragment. Three observers built from this fragment watch them for the view's
 * lifetime, and the companion helpers push values into the adapter. onResume binds the view model
 * to the activity and onPause unbinds it.
 */
package com.obnomex.app.audio.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.obnomex.app.binding.PlayerSpeedBinding
import com.obnomex.app.gui.DefaultBaseFragment
import com.obnomex.audio.media.BaseMediaBrowserService
import de.zeit.print.android.R

class PlayerSpeedFragment : DefaultBaseFragment(), View.OnClickListener {

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun applySpeedList(pickerFragment: PlayerSpeedFragment, speedOptions: List<CharSequence>?) {
            // Null or -1 means no selection, so only the list is replaced. Otherwise the list and
            // index go in together; for example, index 1 with four labels activates the second
            // row.
            val speedIndex = pickerFragment.viewModel.selectedIndex.value
            if (speedIndex != null && speedIndex != -1) {
                pickerFragment.adapter?.setItemsAndSelection(speedOptions, speedIndex)
            } else {
                pickerFragment.adapter?.setItems(speedOptions)
            }
        }

        @JvmStatic
        fun applySelectedSpeed(pickerFragment: PlayerSpeedFragment, selection: Int?) {
            // Null clears the activated row, because the adapter then matches no position.
            pickerFragment.adapter?.setSelectedIndex(selection)
        }
    }


    private val viewModel: PlayerSpeedViewModel by activityViewModels()
    private lateinit var binding: PlayerSpeedBinding

    /**
     * Held on the fragment rather than the view, so a recreated view reuses the same adapter with
     * its labels and selection.
     */
    private var adapter: PlayerSpeedAdapter? = null


    // =================================================================================================================
    // LifeCycle
    // =================================================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.overlayTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = PlayerSpeedBinding.inflate(inflater, container, false)

        binding.audioSpeedClose.setOnClickListener(this)

        if (adapter == null) {
            adapter = PlayerSpeedAdapter(viewModel)
        }

        binding.audioSpeedRecyclerview.adapter = adapter

        viewModel.speedLabelList.observe(viewLifecycleOwner, SleepOptionsListObserver(this))
        viewModel.selectedIndex.observe(viewLifecycleOwner, SleepOptionsObserver(this))
        viewModel.speedPickerEvents.observe(viewLifecycleOwner, SleepDismissObserver(this))

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (BaseMediaBrowserService.getPlayer() == null) {
            dismiss()
        }
        // Runs even right after dismiss, which keeps it paired with the unbind in onPause.
        viewModel.bindActivity(activity)
    }

    override fun onPause() {
        super.onPause()
        viewModel.unbindActivity(activity)
    }


    // =================================================================================================================
    // Actions
    // =================================================================================================================

    override fun onClick(view: View) {
        // Identity comparison against the bound close view; all other clicks are ignored.
        if (view === binding.audioSpeedClose) {
            dismiss()
        }
    }

}
