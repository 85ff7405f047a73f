/*
 * Shows the SD card storage options as a list with a close button. onCreateView builds the
 * binding, creates the adapter on the same view model and observes storageOptions for the view's
 * lifetime. The companion extension pushes a new array into that adapter, so it may only run after
 * onCreateView has set adapter.
 */
package com.obnomex.app.menu.sdcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.download.DownloadMigrator
import com.obnomex.app.binding.SdCardBinding
import com.obnomex.app.menu.retorepurchases.SDCardViewModel

class SDCardFragment : SDCardFragmentBase() {

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun SDCardFragment.updateStorageOptions(downloadRequest: Array<DownloadMigrator.DownloadRequest>) {
            adapter.setOptions(downloadRequest)
        }
    }

    private val viewModelLazy by viewModels<SDCardViewModel>()
    private lateinit var binding: SdCardBinding
    private lateinit var adapter: SDCardOptionAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = SdCardBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener(SDCardNavigateUpClickListener(this))

        // The adapter gets the fragment's view model, so row clicks act on the same state this
        // fragment observes.
        adapter = SDCardOptionAdapter(viewModelLazy)
        binding.optionsRecyclerView.adapter = adapter
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // re-added on the next onCreateView.
        viewModelLazy.storageOptions.observe(viewLifecycleOwner, SDCardListObserver(this))

        return binding.root
    }


}
