/*
 * Shows a list of issue sections, one row each with a cover image and, when the section has an
 * alternative cover URL, a second cover reached through a flip button. ListAdapter compares
 * submitted lists with ArchiveDiffCallback. onCreateViewHolder inflates the row and
 * onBindViewHolder passes the adapter's view model and the item to the holder's bind. bind picks
 * standard or large cover sizes from the screen's height/width ratio, sizes both image views, asks
 * the view model to load the covers and attaches click handlers that call back into the view
 * model.
 */
package com.obnomex.app.archive.primary

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.binding.ArchiveSectionItemBinding
import com.obnomex.app.gui.FlipAnimation
import com.obnomex.app.issue.IssueSection
import com.obnomex.p4p.core.App
import app.purchase.Issue
import de.zeit.print.android.R

class ArchiveSectionAdapter(
    private val viewModel: ArchiveViewModel
) : ListAdapter<IssueSection, ArchiveSectionAdapter.ArchiveSectionViewHolder>(ArchiveDiffCallback()) {

    /**
     * Holds one section's cover and optional alternative cover. The view model and section are set
     * in bind, so the click handlers must not fire before the first bind.
     */
    class ArchiveSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Bound once per inflated row and reused each time the holder is recycled for another
         * section.
         */
        private val itemBinding: ArchiveSectionItemBinding = ArchiveSectionItemBinding.bind(itemView)
        private lateinit var viewModel: ArchiveViewModel
        private lateinit var issueSection: IssueSection

        init {
            // Clips each cover image to its view's outline shape.
            itemBinding.archiveSectionItemCover.clipToOutline = true
            itemBinding.archiveSectionItemAltCover.clipToOutline = true
        }

        /**
         * Attached to the alternative cover, while openIssueSection is attached to the main cover;
         * both pass the stored section to the view model.
         */
        fun openIssue(view: View) {
            viewModel.onIssueSectionClick(issueSection)
        }

        fun openIssueSection(view: View) {
            viewModel.onIssueSectionClick(issueSection)
        }

        /**
         * Asks for the alternative cover each time before animating. The flip direction follows
         * whichever cover is currently visible.
         */
        fun flipCover(view: View) {
            viewModel.loadCover(issueSection, itemBinding.archiveSectionItemAltCover, true)
            // True when the main cover is showing, so the flip goes forward to the alternative and
            // the event is labelled "variante"; otherwise it goes back and is labelled "original".
            var firstTrack =
                itemBinding.archiveSectionItemCover.visibility == View.VISIBLE
            val animation =
                if (firstTrack) FlipAnimation(itemBinding.archiveSectionItemCover, itemBinding.archiveSectionItemAltCover).apply {
                    setReverse(false)
                } else {
                    FlipAnimation(itemBinding.archiveSectionItemAltCover, itemBinding.archiveSectionItemCover).apply {
                        setReverse(true)
                    }
                }
            itemBinding.root.startAnimation(animation)
            // Falls back to an empty id when no issue is selected.
            val issueId = (viewModel.selectedIssue.value as Issue?)?.id ?: ""
            WebtrekkTracker.trackClick(
                "Home",
                "verlag.premium.diezeit..ausgabe.zede",
                "mobile_app.diezeit",
                "wendecover",
                issueId.toString(),
                "",
                null,
                if (firstTrack) "variante" else "original"
            )

        }


        /**
         * Uses the whole display, not this view; a 1080x2400 screen gives 2400/1080 ≈ 2.22.
         */
        private fun screenRatio(): Double {
            return Resources.getSystem().displayMetrics.let {
                (it.heightPixels.toFloat() / it.widthPixels).toDouble()
            }
        }


        fun bind(archiveViewModel: ArchiveViewModel, itemIssueSection: IssueSection) {
            this.viewModel = archiveViewModel
            this.issueSection = itemIssueSection

            val altVisible: Boolean

            // Visibility is reset on every bind because a recycled holder may still show the
            // previous section's alternative cover.
            itemBinding.flipCoverButton.visibility = View.GONE
            itemBinding.archiveSectionItemCover.visibility = View.VISIBLE

            val ratio = screenRatio()

            // Screens taller than this height/width ratio use the large cover variant if there is one
            val largeRatioMinBottomSheet =
                if (App.get().isTablet()) 1.4
                else 1.9

            // Example: on a phone with ratio 2.22 > 1.9 and coverSize2 set, coverSize2 is used;
            // with ratio 1.78, coverSize is used.
            val coverSize = if (ratio > largeRatioMinBottomSheet && itemIssueSection.coverSize2 != null) {
                itemIssueSection.coverSize2!!
            } else {
                itemIssueSection.coverSize
            }

            // The optional selectedPosition caps the cover height. The size becomes a
            // "width:height" ratio, such as "600:800", so the view's height follows its width.
            viewModel.selectedPosition?.let {
                (itemBinding.archiveSectionItemCover.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxHeight = it.toInt()
            }
            (itemBinding.archiveSectionItemCover.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                "${coverSize.width}:${coverSize.height}"


            viewModel.loadCover(itemIssueSection, itemBinding.archiveSectionItemCover, false)


            // In large mode with coverAltSize2 present, the flip button depends on coverAltUrl2;
            // otherwise it depends on coverAltUrl.
            altVisible = if (ratio > largeRatioMinBottomSheet && itemIssueSection.coverAltSize2 != null) {
                itemIssueSection.coverAltUrl2 != null
            } else {
                itemIssueSection.coverAltUrl != null
            }

            if (altVisible) {
                val altCoverSize = if (ratio > largeRatioMinBottomSheet && itemIssueSection.coverAltSize2 != null) {
                    itemIssueSection.coverAltSize2!!
                } else {
                    // Without its own size, the alternative cover takes the main cover's size.
                    itemIssueSection.coverAltSize ?: itemIssueSection.coverSize
                }

                viewModel.selectedPosition?.let {
                    (itemBinding.archiveSectionItemAltCover.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxHeight = it.toInt()
                }
                (itemBinding.archiveSectionItemAltCover.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                    "${altCoverSize.width}:${altCoverSize.height}"

                itemBinding.flipCoverButton.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the alternative cover laid out with a size, so
                // the flip animation can reveal it.
                itemBinding.archiveSectionItemAltCover.visibility = View.INVISIBLE
                itemBinding.flipCoverButton.setOnClickListener { flipCover(it) }
            } else {
                itemBinding.flipCoverButton.visibility = View.GONE
                itemBinding.archiveSectionItemAltCover.visibility = View.GONE
            }

            // Listeners are reattached on every bind so they act on the section this holder
            // currently shows.
            itemBinding.archiveSectionItemCover.setOnClickListener { openIssueSection(it) }
            itemBinding.archiveSectionItemAltCover.setOnClickListener { openIssue(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveSectionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.archive_section_item, parent, false)
        return ArchiveSectionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ArchiveSectionViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.bind(viewModel, item)
    }
}
