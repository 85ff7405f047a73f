/*
 * Backs a RecyclerView of speed labels in which at most one row is shown activated. The owning
 * screen pushes labels and the selected position in through setItems, setSelectedIndex or
 * setItemsAndSelection, and each of these redraws the whole list. A tap on a row's title sends
 * that row's position to PlayerSpeedViewModel and then calls requestSpeedPicker on it.
 */
package com.obnomex.app.audio.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.binding.AudioSpeedItemBinding
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class PlayerSpeedAdapter(private val viewModel: PlayerSpeedViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<CharSequence> = mutableListOf()
    /**
     * -1 matches no position, so no row is activated until an index is set. Null also matches
     * none.
     */
    private var selectedIndex: Int? = -1


    /**
     * Redraws only when the index actually changes, so repeated posts of the same value do not
     * rebind.
     */
    fun setSelectedIndex(index: Int?) {
        if (selectedIndex != index) {
            selectedIndex = index
            notifyDataSetChanged()
        }
    }

    fun setItems(speedOptions: List<CharSequence>?) {
        if (speedOptions != null) {
            items.clear()
            items.addAll(speedOptions)
            notifyDataSetChanged()
        }
    }

    /**
     * A null index keeps the previous one. A null list skips both the copy and the redraw, so an
     * index stored alongside a null list appears only on the next notify.
     */
    fun setItemsAndSelection(speedOptions: List<CharSequence>?, selectedIndex: Int?) {
        if (selectedIndex != null) {
            this.selectedIndex = selectedIndex
        }
        if (speedOptions != null) {
            items.clear()
            items.addAll(speedOptions)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_item, parent, false)
        return SpeedViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull yields null past the end, and bind then leaves the old title text in place.
        // For example, selectedIndex 2 activates only the row at position 2.
        val item = items.getOrNull(position)
        val selected = selectedIndex
        (viewHolder as SpeedViewHolder).bind(item, selected != null && position == selected, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as SpeedViewHolder).markResumed()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as SpeedViewHolder).markDestroyed()
    }


    // =================================================================================================================
    // Holder
    // =================================================================================================================

    inner class SpeedViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {

        /**
         * The last position handed to bind and used by onClick; it is -1 until the first bind.
         */
        private var position = -1
        private val binding: AudioSpeedItemBinding = AudioSpeedItemBinding.bind(itemView)

        init {
            binding.audioSpeedItemTitle.setOnClickListener(this)
        }

        fun bind(title: CharSequence?, selected: Boolean, position: Int) {
            this.position = position
            if (title != null) {
                binding.audioSpeedItemTitle.text = title
            }
            binding.audioSpeedItemTitle.isActivated = selected
        }

        override fun onClick(v: View?) {
            // Uses the position stored at bind time and does not read it again from the adapter.
            viewModel.setSpeed(position)
            viewModel.requestSpeedPicker()
        }
    }
}
