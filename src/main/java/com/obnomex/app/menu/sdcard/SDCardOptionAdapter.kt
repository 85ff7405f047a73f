/*
 * Lists storage requests as selectable rows. setOptions replaces the whole list and redraws every
 * row. A row that is both available and mounted shows its name with total and free space, is
 * enabled and mirrors isSelected. Any other row shows its name with a "NOT MOUNTED" tag and is
 * disabled. Each row gets a StorageSelectClickListener holding its request and this adapter.
 */
package com.obnomex.app.menu.sdcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadMigrator
import com.obnomex.app.binding.ButtonBinding
import com.obnomex.app.menu.retorepurchases.SDCardViewModel
import com.obnomex.util.formatSizeSmart
import de.zeit.print.android.R

/**
 * An internal property's getter gets a mangled JVM name; JvmName keeps it as plain getViewModel
 * for Java callers.
 */
class SDCardOptionAdapter(@get:JvmName("getViewModel") internal val viewModel: SDCardViewModel) :
    RecyclerView.Adapter<SDCardOptionAdapter.OptionViewHolder>() {

    private val items: MutableList<DownloadMigrator.DownloadRequest> = ArrayList()

    /**
     * The elements are copied into items, so later writes to the array do not change the list. An
     * empty array leaves zero rows.
     */
    fun setOptions(storageOptions: Array<DownloadMigrator.DownloadRequest>) {
        items.clear()
        items.addAll(storageOptions)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bindStorage(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_sd_card_option_item, parent, false)
        return OptionViewHolder(view)
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ButtonBinding.bind(itemView)

        fun bindStorage(storage: DownloadMigrator.DownloadRequest) {
            // For an available, mounted request the text reads "name ( total total / free frei )",
            // with both sizes formatted by formatSizeSmart.
            var plot = StringBuilder(storage.name)
            if (storage.isAvailable && storage.isMounted) {
                plot = plot.append(" ( ")
                    .append(formatSizeSmart(storage.totalSpace))
                    .append(" total / ").append(formatSizeSmart(storage.freeSpace))
                    .append(" frei )")
                binding.buttonText.text = plot.toString()
                binding.containerLayout.isEnabled = true
                binding.containerLayout.isSelected = storage.isSelected
            } else {
                plot = plot.append(" ( NOT MOUNTED )")
                binding.buttonText.text = plot.toString()
                binding.containerLayout.isEnabled = false
            }

            // Set in both branches, so rebinding a recycled view replaces the listener left by the
            // item it showed before.
            binding.containerLayout.setOnClickListener(
                StorageSelectClickListener(storage, this@SDCardOptionAdapter))
        }
    }


}
