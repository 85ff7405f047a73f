/*
 * Lists ressorts by name, and a tap on a row opens the audio details screen with that ressort's
 * id. Rows are rebuilt from the layout for each created holder and filled in bind. The stored
 * bundle is what onClick sends. Attach and detach only drive the base holder lifecycle, since
 * these rows observe nothing.
 */
package com.obnomex.app.audio.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.obnomex.app.binding.AudioItemSimpleBinding
import com.obnomex.app.content.model.Ressort
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class RessortAdapter(private val fragment: Fragment) :
    ListAdapter<Ressort, RessortAdapter.RessortViewHolder>(RessortDiffCallback()) {

    override fun onBindViewHolder(holder: RessortViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RessortViewHolder =
        RessortViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_ressort_item, parent, false))

    override fun onViewAttachedToWindow(holder: RessortViewHolder) {
        holder.markResumed()
    }

    override fun onViewDetachedFromWindow(holder: RessortViewHolder) {
        holder.markDestroyed()
    }

    /**
     * Items are matched and compared only by id, so a rename under the same id does not rebind the
     * row.
     */
    class RessortDiffCallback : DiffUtil.ItemCallback<Ressort>() {
        override fun areItemsTheSame(oldRessort: Ressort, newRessort: Ressort): Boolean {
            return oldRessort.id == newRessort.id
        }

        override fun areContentsTheSame(oldRessort: Ressort, newRessort: Ressort): Boolean =
            oldRessort.id == newRessort.id
    }


    inner class RessortViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {

        private var arguments: Bundle? = null
        private val binding = AudioItemSimpleBinding.bind(itemView)

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * A null ressort gives a null id in the bundle and a null title.
         */
        fun bind(ressort: Ressort?) {
            arguments = bundleOf("audioRessortId" to ressort?.id)
            binding.title.text = ressort?.ressortName
        }

        /**
         * Any click on the row navigates. This is the same details action as the other adapters,
         * told apart only by the "audioRessortId" key.
         */
        override fun onClick(view: View?) {
            NavHostFragment.findNavController(fragment).navigate(R.id.action_navigate_to_audio_details, arguments, null)
        }
    }
}
