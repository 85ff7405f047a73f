/*
 * Bought-issues version of the all-archive screen. It reuses the base fragment's inflation and
 * binding, then swaps in header and empty-state texts for bought issues and shows a
 * restore-purchases button. Open-issue navigation events go back to the view model. The toast
 * container's visibility follows the view model's toast state. A layout listener is attached while
 * the toast content still has no measured height.
 */
package com.obnomex.app.archive.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.core.view.ViewCompat
import com.obnomex.app.gui.EventObserver
import de.zeit.print.android.R

class AllBoughtArchiveFragment : AllArchiveFragment() {

    companion object {
        const val BOUGHT_TYPE = 0

        private val TAG: String = AllBoughtArchiveFragment::class.java.simpleName
    }

    /**
     * Each open-issue event from the view model is handed straight back to its openIssue. The
     * observer is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    override fun observeNavigationEvents() {
        viewModel.openIssueItemEvent.observe(viewLifecycleOwner, EventObserver {
            viewModel.openIssue(it)
        })
    }

    /**
     * The base call must run first because it inflates the view and sets up binding, which the
     * lines below then change.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.allArchiveHeader.text = getString(R.string.all_bought_archive_header)
        binding.emptyTitle.text = getString(R.string.all_bought_archive_empty_title)
        binding.emptyInfo.text = getString(R.string.all_bought_archive_empty_text)
        binding.restorePurchases.visibility = View.VISIBLE
        binding.restorePurchases.setOnClickListener(RestorePurchasesClickListener(this))
        return view
    }

    /**
     * The toast container, its search part and the remove button change with each toast state.
     * issuesToastSearch is set GONE in all three branches.
     */
    override fun observeToastState() {
        viewModel.toastState.observe(viewLifecycleOwner, Observer {
            when (it) {
                AllArchiveViewModel.ToastState.Empty -> {
                    binding.issuesToast.apply {
                        // Each branch calls ViewCompat.requestApplyInsets only when the container's visibility actually
                        // changes, so repeated emissions of the same state leave the layout alone.
                        if (visibility == View.VISIBLE) {
                            visibility = View.INVISIBLE
                            ViewCompat.requestApplyInsets(binding.root)
                        }
                    }
                    binding.issuesToastSearch.visibility = View.GONE
                }
                AllArchiveViewModel.ToastState.Remove -> {
                    binding.issuesToast.apply {
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                            ViewCompat.requestApplyInsets(binding.root)
                        }
                    }
                    binding.issuesToastSearch.visibility = View.GONE
                    binding.issuesToastRemove.visibility = View.VISIBLE
                }
                // Search removes the container from layout (GONE) and hides the delete-selected
                // button. Empty uses INVISIBLE, keeping its space, and leaves that button as it
                // is.
                AllArchiveViewModel.ToastState.Search -> {
                    binding.issuesToast.apply {
                        if (visibility != View.GONE) {
                            visibility = View.GONE
                            ViewCompat.requestApplyInsets(binding.root)
                        }
                    }
                    binding.issuesToastSearch.visibility = View.GONE
                    binding.issuesToastRemove.visibility = View.GONE
                }
            }
        })

        // A measured height of 0 means the toast content has not been laid out yet, so the layout
        // listener is attached. Removing it first keeps it from being registered twice if this
        // method runs again.
        val height = binding.issuesToastContent.measuredHeight
        if (height == 0) {
            binding.root.removeOnLayoutChangeListener(layoutChangeListener)
            binding.root.addOnLayoutChangeListener(layoutChangeListener)
        }

        binding.issuesToastButton.setOnClickListener(BoughtToastClickListener(this))
    }

}
