/*
 * Shows the archive's main screen: a snapping list of issue groups, plus a header with the release
 * date, download status icons, a progress bar and a link to all issues. onCreateView inflates the
 * binding and subscribes to the view model's LiveData. Each emission is passed to a companion
 * helper that writes into the binding. These helpers take the fragment as an argument and read its
 * private binding and viewModel, so they must not run before onCreateView has assigned the
 * binding. On each resume, the current back-stack entry's arguments are handed to the view model
 * to restore its state.
 */
package com.obnomex.app.archive.primary

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.obnomex.app.binding.ArchiveBinding
import com.obnomex.app.gui.GravitySnapHelper
import com.obnomex.app.issue.DownloadState
import de.zeit.print.android.R

class ArchiveFragment : ArchiveFragmentBase() {

    private lateinit var binding : ArchiveBinding
    private val viewModel by viewModels<ArchiveViewModel>()
    private lateinit var adapter : ArchiveSectionAdapter

    override fun bottomNavBarAdjusted(adjusted: Boolean) {
        // If this runs before onCreateView, the lateinit binding is still unassigned and reading
        // it would throw, so the call is ignored.
        if (!::binding.isInitialized) return
        // Not every layout variant contains the spacer
        if (adjusted) {
            binding.bottomNavSpacer.visibility = View.GONE
        } else {
            binding.bottomNavSpacer.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ArchiveBinding.inflate(inflater, container, false)

        // Every observer here is tied to viewLifecycleOwner, so it stops receiving values when the
        // view is destroyed, even if the fragment itself lives on.
        val titleObserver = Observer<String?> { showIssueDate(this, it) }
        viewModel.issueTitle.observe(viewLifecycleOwner,titleObserver)

        val status = viewModel.downloadProgress
        // The observer shows a null progress value as 0. If downloadProgress itself is null,
        // nothing is observed and the bar keeps its layout value.
        status?.observe(viewLifecycleOwner, Observer { bindProgress(this, it ?: 0) })

        val pageObserver = Observer<DownloadState?> { applyDownloadState(this, it) }
        val downloadStatus = viewModel.downloadStatus
        downloadStatus?.observe(viewLifecycleOwner, pageObserver)

        val manager = GravitySnapHelper(Gravity.START)
        manager.setFromEnd(true)
        manager.attachToRecyclerView(binding.archiveMainIssueRecyclerView)

        // The right, top and bottom padding are captured once, before any list arrives. Later
        // setPadding calls change only the left side and keep these three.
        val right = binding.archiveMainIssueRecyclerView.paddingRight
        val top = binding.archiveMainIssueRecyclerView.paddingTop
        val bottom = binding.archiveMainIssueRecyclerView.paddingBottom

        adapter = ArchiveSectionAdapter(viewModel)
        binding.archiveMainIssueRecyclerView.adapter = adapter
        // With 1 or 2 groups, the left padding uses the centred dimension; with 3 or more, it uses
        // the standard one. For example, 2 groups give the centred padding and 5 give the standard
        // padding. A null list changes neither the adapter nor the padding, and an empty list is
        // submitted but leaves the padding unchanged.
        viewModel.groupSections.observe(viewLifecycleOwner, Observer { allGroups ->
            if(allGroups != null) adapter.submitList(allGroups)
            if(allGroups != null && !allGroups.isEmpty() && allGroups.size >= 1 && allGroups.size < 3){
                binding.archiveMainIssueRecyclerView.setPadding(
                    resources.getDimensionPixelSize(R.dimen.archive_section_recycler_view_side_padding_center),top,
                    right,bottom
                )
            }
            else if(allGroups != null && !allGroups.isEmpty()){
                binding.archiveMainIssueRecyclerView.setPadding(
                    resources.getDimensionPixelSize(R.dimen.archive_section_recycler_view_side_padding),top,
                    right,bottom
                )
            }
        })

        // Each new issue id replaces the click listener on the all-issues link, so the navigation
        // bundle always carries the latest id.
        val dateChangeObserver = Observer<Int?> { bindIssueClick(this, it) }
        viewModel.issueIdChanges.observe(viewLifecycleOwner,dateChangeObserver)

        // The post defers the call until after layout, so the RecyclerView height read in
        // adjustHeaderOffset is measured rather than 0.
        binding.archiveMainIssueRecyclerView.post {
            adjustHeaderOffset(this)
        }

        return binding.root
    }


    companion object {
        const val ZERO_OFFSET = 0
        fun adjustHeaderOffset(fragment: ArchiveFragment) {
            // A value is derived from the list height only while selectedPosition is still null. A
            // value already held by the view model is kept unchanged.
            if( fragment.viewModel.selectedPosition == null ){
                fragment.viewModel.selectedPosition = fragment.binding.archiveMainIssueRecyclerView.height - 100
            }
        }

        fun showIssueDate(fragment: ArchiveFragment, s: String?) {
            // The title is inserted into the archiveMainIssueDateFormat string resource. A null
            // title is passed to the formatter as it is.
            fragment.binding.archiveReleaseDateText.text = fragment.getString(R.string.archiveMainIssueDateFormat,s)
        }

        @SuppressLint("RestrictedApi")
        fun applyDownloadState(fragment: ArchiveFragment, state: DownloadState?){
            // Every branch sets all four header views, so no icon from a previous state stays
            // visible. A null state, or any state not listed, hides all four.
            when(state){
                DownloadState.STATE_DOWNLOADED -> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.INVISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.VISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.INVISIBLE
                    // Only the DOWNLOADED state opens the pending section. UPDATE_AVAIL shows the
                    // same icons without doing so.
                    fragment.viewModel.openPendingSection()
                }
                DownloadState.STATE_PARTIAL_DOWNLOADED, DownloadState.STATE_DOWNLOADING-> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.VISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.VISIBLE
                    // The downloading and partial states tint the download icon with
                    // circleDownloadIconTint. The downloadable and queued states below use
                    // circleDownloadIconColor instead.
                    fragment.binding.archiveDownloadIcon.imageTintList = ColorStateList.valueOf(fragment.resources.getColor(R.color.circleDownloadIconTint))
                }
                DownloadState.STATE_DOWNLOADABLE, DownloadState.STATE_DOWNLOAD_QUEUED -> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.INVISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.VISIBLE
                    fragment.binding.archiveDownloadIcon.imageTintList = ColorStateList.valueOf(fragment.resources.getColor(R.color.circleDownloadIconColor))
                }
                DownloadState.STATE_UPDATE_AVAIL -> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.INVISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.VISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.INVISIBLE
                }
                DownloadState.STATE_NO_ACCESS -> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.INVISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.VISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.INVISIBLE
                }
                else -> {
                    fragment.binding.archiveDownloadProgressBar.visibility = View.INVISIBLE
                    fragment.binding.archiveLockIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadedIcon.visibility = View.INVISIBLE
                    fragment.binding.archiveDownloadIcon.visibility = View.INVISIBLE
                }
            }
        }
        /**
         * Progress values are read on a scale of 0 to 100, because the bar's max is set to 100
         * here.
         */
        fun bindProgress(fragment: ArchiveFragment, progress: Int){
            fragment.binding.archiveDownloadProgressBar.progress = progress
            fragment.binding.archiveDownloadProgressBar.max = 100
        }

        fun bindIssueClick(fragment: ArchiveFragment, id: Int?){
            // The id can be null, in which case the bundle holds a null "issueId" entry.
            val arguments = bundleOf(
                "issueId" to id
            )
            // Setting the listener replaces any earlier one, so only the most recent bundle is
            // used.
            fragment.binding.archiveNavigateToAllIssues.setOnClickListener(ArchiveAllClickListener(fragment,arguments))
        }


    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume. If there is no current back-stack entry or it has no
        // arguments, the view model's state is left untouched.
        NavHostFragment.findNavController(this).currentBackStackEntry?.arguments?.let { bundle ->
            viewModel.restoreState(bundle)
        }
    }

}
