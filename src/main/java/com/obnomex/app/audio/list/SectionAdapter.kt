/*
 * Lists sections with a name and a picture. A tap on a row opens the audio details screen with the
 * section's id under "audioSectionId". Images come through the injected ImageLoader, so this
 * adapter does not decide how pictures are fetched. Each holder fills its views and navigation
 * bundle in bind, and onClick sends that bundle. Attach and detach only forward to the base holder
 * lifecycle.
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
import com.obnomex.app.binding.AudioItemBinding4
import com.obnomex.app.content.model.Section
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class SectionAdapter(private val imageLoader: ImageLoader, private val fragment: Fragment) :
    ListAdapter<Section, SectionAdapter.SectionViewHolder>(SectionDiffCallback()) {

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder =
        SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_section_item, parent, false))

    override fun onViewAttachedToWindow(holder: SectionViewHolder) {
        holder.markResumed()
    }

    override fun onViewDetachedFromWindow(holder: SectionViewHolder) {
        holder.markDestroyed()
    }

    /**
     * Matching and content checks both use only the id, so a section whose name or picture changes
     * under the same id is not rebound.
     */
    class SectionDiffCallback : DiffUtil.ItemCallback<Section>() {
        override fun areItemsTheSame(oldSection: Section, newSection: Section): Boolean {
            return oldSection.id == newSection.id
        }

        override fun areContentsTheSame(oldSection: Section, newSection: Section): Boolean =
            oldSection.id == newSection.id
    }


    inner class SectionViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {

        private var arguments: Bundle? = null
        private val binding = AudioItemBinding4.bind(itemView)

        init {
            binding.root.setOnClickListener(this)
        }

        /**
         * The bundle is rebuilt on every bind so a recycled row navigates to its new section. A
         * null section still goes to the loader, which must accept it.
         */
        fun bind(section: Section?) {
            arguments = bundleOf("audioSectionId" to section?.id)
            binding.audioItemTitle.text = section?.name
            imageLoader.load(section, binding.audioItemImage)
        }

        /**
         * Navigates on any click using the last bound bundle. If bind never ran, the arguments are
         * null.
         */
        override fun onClick(view: View?) {
            NavHostFragment.findNavController(fragment).navigate(R.id.action_navigate_to_audio_details, arguments, null)
        }
    }
}
