/*
 * Inflates the delete-downloads screen, sends the close button back up the navigation stack and
 * binds the view model's two LiveData values to observers that are given the fragment itself. The
 * delete button gets a listener that also holds the fragment. The companion's onDeleteClicked is
 * the way code outside the class reaches the private view model's delete action.
 */
package com.obnomex.app.menu.deletedownloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnomex.app.binding.DeleteDownloadsBinding

class DeleteDownloadsFragment : DeleteDownloadsFragmentBase() {

    private val viewModel by viewModels<DeleteDownloadsViewModel>()

    lateinit var binding: DeleteDownloadsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeleteDownloadsBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener { findNavController().navigateUp() }

        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed,
        // so a recreated view does not stack duplicate observers.
        viewModel.hasDownloads.observe(viewLifecycleOwner, DeleteEnabledObserver(this))
        viewModel.formattedSize.observe(viewLifecycleOwner, DownloadSizeObserver(this))

        binding.deleteButton.setOnClickListener(DeleteButtonClickListener(this))

        return binding.getRootView()
    }

    companion object {
        /**
         * The view argument is not read; only the fragment's view model is used.
         */
        @JvmStatic
        fun onDeleteClicked(fragment: DeleteDownloadsFragment, view: View) = fragment.viewModel.deleteDownloads()

        @JvmField
        val INITIAL_VALUE: Int = 0
    }
}
