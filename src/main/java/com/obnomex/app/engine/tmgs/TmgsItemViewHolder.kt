/*
 * Binds list rows to their views according to the item's type, and handles taps on them. Types 1
 * and 2 fill in the author, the reading time and the audio button, and widen the bookmark button's
 * hit area; type 2 also shows the action button. Type 6 searches every issue in the content store
 * for the section whose guid matches the item, then shows that section's title, its cover and one
 * status icon. onClick repeats that same search for type 6 and then either opens the issue or
 * navigates to the archive with the issue id. bindItem reads mItem only after super.bindItem(item)
 * has run.
 */
package com.obnomex.app.engine.tmgs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.obnomex.app.MainActivity
import com.obnomex.app.binding.AudioIssueHeaderBinding
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.issue.ViewUtils
import com.obnomex.audio.media.MediaItem
import com.obnomex.events.AppEvents
import com.obnomex.p4p.core.App
import com.obnomex.p4p.tmgs.ListItem
import com.obnomex.p4p.tmgs.TmgsAdapter
import com.obnomex.p4p.tmgs.TmgsViewHolder
import de.zeit.print.android.R

/**
 * View holder that passes the adapter, view and viewType unchanged to the base holder.
 */
class TmgsItemViewHolder(adapter: TmgsAdapter, view: View, viewType: Int) :
    TmgsViewHolder(adapter, view, viewType) {

    /**
     * The item's type decides which views are touched; any type other than 1, 2 or 6 gets only the
     * base binding.
     */
    override fun bindItem(item: ListItem) {
        super.bindItem(item)
        val kind = mItem.getType()
        // item types: 1 = plain entry, 2 = entry with action button, 6 = issue section card
        when (kind) {
            1 -> {
                val author = mItem.getMetadata().getString("author")
                val article_author = mItemView.findViewById<View>(R.id.article_author_container)
                // Both branches set the container's visibility, so whatever this view showed from
                // an earlier bind is always overwritten.
                if (author != null) {
                    (mItemView.findViewById<View>(R.id.article_author) as AppCompatTextView).setText(
                        author
                    )
                    article_author.setVisibility(View.VISIBLE)
                } else {
                    article_author.setVisibility(View.GONE)
                }
                val readTime = mItem.getMetadata().getString("time_to_read")
                // A value of "12" is shown as "12 Min."; a missing value clears the text instead
                // of leaving the old one.
                if (readTime != null) {
                    (mItemView.findViewById<View>(R.id.article_read_time) as AppCompatTextView).setText(readTime + " Min.")
                } else {
                    (mItemView.findViewById<View>(R.id.article_read_time) as AppCompatTextView).setText("")
                }

                val externalId = mItem.getMetadata().getString("external_id")
                val audio_button = mItemView.findViewById<View>(R.id.article_audio_container)
                // The audio button appears only when the item has an external id and the audio
                // manager holds a media item for it; findAudioItem can throw if the app component
                // is not an AudioManagerProvider.
                if (externalId != null && findAudioItem(externalId) != null
                ) {
                    audio_button.setVisibility(View.VISIBLE)
                } else {
                    audio_button.setVisibility(View.GONE)
                }

                // The layout may have no bookmark button, so null is skipped; otherwise its hit
                // area grows by 44 dp on each side.
                val bkBtn = mItemView.findViewById<View>(R.id.tmgs_item_bookmark_btn)
                if (bkBtn != null) ViewUtils.expandTouchArea(bkBtn)
            }

            // Same fields as type 1, plus the action button, whose activated state follows
            // item.isActive().
            2 -> {
                mActionButton.setVisibility(View.VISIBLE)
                mActionButton.setActivated(item.isActive())

                val author = mItem.getMetadata().getString("author")
                val article_author = mItemView.findViewById<View>(R.id.article_author_container)
                if (author != null) {
                    (mItemView.findViewById<View>(R.id.article_author) as AppCompatTextView).setText(
                        author
                    )
                    article_author.setVisibility(View.VISIBLE)
                } else {
                    article_author.setVisibility(View.GONE)
                }
                val readTime = mItem.getMetadata().getString("time_to_read")
                if (readTime != null) {
                    (mItemView.findViewById<View>(R.id.article_read_time) as AppCompatTextView).setText(readTime + " Min.")
                } else {
                    (mItemView.findViewById<View>(R.id.article_read_time) as AppCompatTextView).setText("")
                }
                val externalId = mItem.getMetadata().getString("external_id")
                val audio_button = mItemView.findViewById<View>(R.id.article_audio_container)
                if (externalId != null && findAudioItem(externalId) != null
                ) {
                    audio_button.setVisibility(View.VISIBLE)
                } else {
                    audio_button.setVisibility(View.GONE)
                }
                val bkBtn = mItemView.findViewById<View>(R.id.tmgs_item_bookmark_btn)
                if (bkBtn != null) ViewUtils.expandTouchArea(bkBtn)
            }

            6 -> {
                // Binds the header layout to the view this holder already has, without inflating a
                // new one.
                val root = AudioIssueHeaderBinding.bind(mItemView)
                // Clipping to the outline draws the cover only inside the view's outline shape.
                root.headerIssueCover.setClipToOutline(true)
                // A tap anywhere on the card goes to this holder's onClick.
                root.root.setOnClickListener(this)

                // Only the bookmarks fragment sets a separate background color here.
                if (mAdapter.getFragment() is ZeitRedTMGSBookmarksFragment) {
                    root.root.setBackgroundColor(
                        root.root.context.getColor(R.color.sectionBookmarksBackgroundColor)
                    )
                }

                // The first section with a matching guid wins, and the return below ends the whole
                // bind. If nothing matches, the title, cover and icons keep their previous
                // contents.
                for (issue in App.get().getContentStore().getIssues()) {
                    val sections = ContentExtensions.getSections(issue)
                    for (section in sections) {
                        if (section.guid == item.getGuid()) {
                            // An empty name falls back to the fixed title. Otherwise the name and
                            // the issue week are joined, e.g. "Dossier" and week 12 give "Dossier
                            // 12".
                            if (section.name.isEmpty()) {
                                root.headerIssueTitle.setText("THE CHRONICLE " + issue.getIssueWeek())
                            } else {
                                root.headerIssueTitle.setText(section.name + " " + issue.getIssueWeek())
                            }

                            // The cover is loaded only while a current activity exists, because
                            // the Glide request is tied to it.
                            val activity = App.get().getCurrentActivity()
                            val coverUrl = section.coverUrl
                            if (activity != null) {
                                // pdf:// covers skip the disk cache
                                val cacheStrategy =
                                    if (coverUrl.startsWith("pdf://")) DiskCacheStrategy.NONE else DiskCacheStrategy.ALL
                                // The issue's image cache key is used as the signature, so a new
                                // key makes Glide load the cover again instead of reusing the
                                // cached one; tmp_cover is shown while loading and on failure.
                                Glide.with(activity).asDrawable().load(coverUrl)
                                    .signature(ObjectKey(issue.getImageCacheKey()))
                                    .diskCacheStrategy(cacheStrategy)
                                    .placeholder(R.drawable.tmp_cover)
                                    .error(R.drawable.tmp_cover)
                                    .into(root.headerIssueCover)
                            }

                            // Each listed state shows exactly one of the three icons.
                            // STATE_UNDEFINED and STATE_UPDATE_AVAIL change nothing, so those
                            // icons stay as an earlier bind left them.
                            when (ContentExtensions.getDownloadState(issue)) {
                                DownloadState.STATE_DOWNLOADED -> {
                                    ViewUtils.setVisible(root.headerIssueLockIcon, false)
                                    ViewUtils.setVisible(root.headerIssueDownloadIcon, false)
                                    ViewUtils.setVisible(root.headerIssueDownloadedIcon, true)
                                }
                                DownloadState.STATE_NO_ACCESS -> {
                                    ViewUtils.setVisible(root.headerIssueLockIcon, true)
                                    ViewUtils.setVisible(root.headerIssueDownloadIcon, false)
                                    ViewUtils.setVisible(root.headerIssueDownloadedIcon, false)
                                }
                                DownloadState.STATE_DOWNLOADABLE,
                                DownloadState.STATE_DOWNLOAD_QUEUED,
                                DownloadState.STATE_DOWNLOADING,
                                DownloadState.STATE_PARTIAL_DOWNLOADED -> {
                                    ViewUtils.setVisible(root.headerIssueLockIcon, false)
                                    ViewUtils.setVisible(root.headerIssueDownloadIcon, true)
                                    ViewUtils.setVisible(root.headerIssueDownloadedIcon, false)
                                }
                                else -> {}
                            }
                            // Leaves both loops and the method once the matching section is drawn.
                            return
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Casts the app component to AudioManagerProvider, which throws ClassCastException for any
     * other type. Returns null if the manager is null or no item has that id.
     */
    fun findAudioItem(interredId: String): MediaItem? {
        val app = App.get()
        val manager = (app.getAppComponent() as AudioManagerProvider).getAudioManager(app)
        return manager?.findItemByInterredId(interredId)
    }

    /**
     * Type 6 runs the section search again. Tapping the action button of a type 2 item may post an
     * event. Every other tap goes to the base handler.
     */
    override fun onClick(v: View?) {
        val kind = mItem.getType()
        if (kind == 6) {
            val activity = App.get().getCurrentActivity()
            // Without a current activity, a tap on a type 6 row does nothing.
            if (activity != null) {
                for (issue in App.get().getContentStore().getIssues()) {
                    val sections = ContentExtensions.getSections(issue)

                    for (section in sections) {

                        if (section.guid == mItem.getGuid()) {
                            // Only a tap on the bookmark_root view, outside the search fragment,
                            // takes this path; other taps on the card fall through to the archive
                            // navigation below.
                            if ((mAdapter.getFragment() !is ZeitRedTMGSSearchFragment) && (v == mItemView.findViewById<View>(
                                    R.id.bookmark_root
                                ))
                            ) {
                                // Without access, this requests it and does not navigate.
                                // Otherwise the issue opens when downloaded (status 3) or online. When
                                // offline, only a MainActivity shows the 2000 ms offline toast.
                                when (ContentExtensions.getDownloadState(issue)) {
                                    DownloadState.STATE_NO_ACCESS -> {
                                        App.get().getIssueOpener().openIssue(issue, this)
                                        return
                                    }

                                    else -> {
                                        // status 3 opens the issue without checking the connection
                                        if (issue.getDownloadInfo().getStatus() == 3 || (App.get().getNetworkPolicy()
                                                .isOnline())
                                        ) {
                                            App.get().getIssueOpener().openIssueDefault(issue, this)
                                        } else {
                                            val app = App.get()
                                            if (app != null) {
                                                val act = app.getCurrentActivity()
                                                if (act != null) {
                                                    if (act is MainActivity) {
                                                        act.showToastMessage(act.getString(R.string.offline_info_toast), 2000L)
                                                    }
                                                }
                                            }
                                        }
                                        return
                                    }
                                }
                            }

                            // The archive destination receives the issue id under the key
                            // "issueId".
                            val args = bundleOf("issueId" to issue.getId())

                            // The controller is looked up from the activity's nav_host_fragment
                            // container.
                            val controller = Navigation.findNavController(activity, R.id.nav_host_fragment)
                            controller.navigate(
                                R.id.action_navigate_to_archive, args, null
                            )
                            return
                        }
                    }
                }
            }
        } else if (v == mActionButton && mItem.getType() == 2) {
            // The item is posted as the payload of EV_TMGS_ITEM; an item without an action ignores
            // the tap.
            if (mItem.getAction() != null) AppEvents.post("EV_TMGS_ITEM", mItem)
        } else {
            super.onClick(v)
        }
    }
}
