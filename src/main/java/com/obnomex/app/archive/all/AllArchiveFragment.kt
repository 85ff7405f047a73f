/*
 * Builds the archive grid's view: it inflates the binding and attaches the adapter and span
 * lookup. It binds each view-model LiveData to a view through observers tied to the view
 * lifecycle, so they stop with the view and are registered again when it is recreated. Buttons
 * pass taps to listener objects that hold this fragment. Toast and navigation wiring sit in open
 * methods that subclasses can override.
 */
package com.obnomex.app.archive.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.obnomex.app.binding.AllArchiveBinding
import com.obnomex.app.gui.EventObserver
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R
import kotlin.jvm.internal.Ref

/**
 * The all-issues grid (navigation_all_archive): issues of every group, or the bought or the audio
 * issues as the arguments ask, under year headers, with the downloaded filter and edit mode.
 */
open class AllArchiveFragment : HiltArchiveFragmentBase() {

    /**
     * Replaced on every onCreateView, so it refers to the current view only.
     */
    lateinit var binding: AllArchiveBinding
    val viewModel by viewModels<AllArchiveViewModel>()
    lateinit var adapter: AllArchiveAdapter

    /**
     * One instance, so LayoutChangeListener can remove the listener it was registered as.
     */
    val layoutChangeListener = LayoutChangeListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must supply a GridLayoutManager, since the span lookup is set on it through a
        // cast that fails for any other manager.
        binding = AllArchiveBinding.inflate(inflater, container, false)
        adapter = AllArchiveAdapter(viewModel, this)
        (binding.issuesRecyclerView.layoutManager as GridLayoutManager).spanSizeLookup = ArchiveSpanSizeLookup(this)
        binding.issuesRecyclerView.adapter = adapter

        // Shared by the list updater, which resets it, and the scroll listener, which sums it.
        val scrollOffset = Ref.IntRef()
        binding.issuesRecyclerView.addOnScrollListener(HeaderDividerScrollListener(scrollOffset, this))
        viewModel.items.observe(viewLifecycleOwner, LambdaObserverA(ArchiveListUpdater(scrollOffset, this)))

        binding.closeButton.setOnClickListener(NavigateUpClickListener(this))
        binding.allIssuesFilterButton.setOnClickListener(DownloadedOnlyOffClickListener(this))
        binding.downloadedIssuesFilterButton.setOnClickListener(DownloadedOnlyOnClickListener(this))
        binding.deleteButton.setOnClickListener(EditButtonClickListener(this))
        binding.deleteCancelButton.setOnClickListener(EditCancelClickListener(this))

        viewModel.downloadedOnly.observe(viewLifecycleOwner, ViewModelObserverH(SelectionStateObserver(this)))
        viewModel.editModeState.observe(viewLifecycleOwner, LambdaObserverB(DeleteButtonVisibilityObserver(this)))
        viewModel.editModeItemCount.observe(viewLifecycleOwner, LambdaObserverC(DeleteButtonTextObserver(this)))
        // The two empty views are toggled separately, one for the full list and one for the
        // downloaded filter.
        viewModel.emptyAllVisible.observe(viewLifecycleOwner, ViewModelObserverF { visible: Boolean ->
            ViewUtils.setVisible(binding.issuesEmpty, visible)
        })
        viewModel.emptyDownloadedVisible.observe(viewLifecycleOwner, ViewModelObserverG { visible: Boolean ->
            ViewUtils.setVisible(binding.issuesEmptyDownloaded, visible)
        })
        viewModel.coachmarkActive.observe(viewLifecycleOwner, LambdaObserverD(CoachmarkShowObserver(this)))
        // the issue tapped before its download opens at the download step that finds it downloaded
        viewModel.issuesRepository.issueDirEvent.observe(viewLifecycleOwner, Observer { viewModel.openPendingIssue() })

        // Toast and navigation wiring run through the open methods, so a subclass override
        // replaces them within the same view setup.
        observeToastState()
        observeNavigationEvents()
        viewModel.prepareCoachMode()
        return binding.root
    }

    /**
     * Search offers the search, Remove deletes the selection, Empty hides the toast.
     */
    open fun observeToastState() {
        viewModel.toastState.observe(viewLifecycleOwner, Observer {
            // Only Empty hides the toast. Insets are re-requested only when its visibility
            // actually flips, not on every emission.
            val visibility = if (it == AllArchiveViewModel.ToastState.Empty) View.GONE else View.VISIBLE
            if (binding.issuesToast.visibility != visibility) {
                binding.issuesToast.visibility = visibility
                ViewCompat.requestApplyInsets(binding.root)
            }
            // Exactly one of the search and remove parts is shown for the matching state; Empty
            // hides both along with the toast.
            binding.issuesToastSearch.visibility =
                if (it == AllArchiveViewModel.ToastState.Search) View.VISIBLE else View.GONE
            binding.issuesToastRemove.visibility =
                if (it == AllArchiveViewModel.ToastState.Remove) View.VISIBLE else View.GONE
        })
        binding.issuesToastButton.setOnClickListener(ToastClickListener(this))
    }

    open fun observeNavigationEvents() {
        viewModel.openIssueItemEvent.observe(viewLifecycleOwner, EventObserver {
            viewModel.openIssue(it)
        })
        viewModel.openAudioItemEvent.observe(viewLifecycleOwner, EventObserver {
            // The audio id travels under the argument key audioIssueId to the audio details
            // screen.
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_navigate_to_audio_details, bundleOf("audioIssueId" to it), null)
        })
        viewModel.openSearchEvent.observe(viewLifecycleOwner, EventObserver {
            // Search opens by destination id, without arguments.
            NavHostFragment.findNavController(this).navigate(R.id.navigation_search)
        })
    }

    fun updateDeleteButton() {
        // Applies the edit-mode state directly, outside LiveData. A null value counts as not
        // editing, since only true passes the comparison.
        DeleteButtonVisibilityObserver(this).invoke(viewModel.editModeState.value == true)
    }
}
