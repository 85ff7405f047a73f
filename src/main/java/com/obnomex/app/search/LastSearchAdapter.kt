/*
 * Shows saved search phrases as a list with one row per string, taken from whatever list is passed
 * to submitList. Each bind attaches listeners to the row's text and delete button, built from this
 * adapter and that row's phrase. DiffUtil matches rows by plain string equality.
 */
package com.obnomex.app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.binding.SearchItemBinding
import de.zeit.print.android.R

class LastSearchAdapter(
    val viewModel: SearchViewModel,
    fragment: Fragment
) : ListAdapter<String, LastSearchAdapter.LastSearchViewHolder>(DiffCallback()) {

    override fun onBindViewHolder(holder: LastSearchViewHolder, position: Int) {
        val searchPhrase = getItem(position)
        holder.bindPhrase(searchPhrase)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_search_last_search_item, parent, false)
        return LastSearchViewHolder(view)
    }

    /**
     * Inner so the listeners can be given the enclosing adapter through this@LastSearchAdapter.
     */
    inner class LastSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding =
            SearchItemBinding.bind(itemView)

        /**
         * Runs on every bind, so a recycled holder gets fresh listeners for the phrase it now
         * shows rather than keeping the old row's phrase.
         */
        fun bindPhrase(phrase: String?) {
            binding.nameText.text = phrase
            binding.nameText.setOnClickListener(
                SearchSuggestionClickListener(
                    this@LastSearchAdapter, phrase
                )
            )

            binding.deleteButton.setOnClickListener(
                SearchSuggestionActionListener(
                    this@LastSearchAdapter, phrase
                )
            )
        }
    }

    /**
     * Identity and content are both the string itself, so going from ["a","b"] to ["b"] removes
     * the "a" row and keeps "b" without rebinding it.
     */
    class DiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }

}
