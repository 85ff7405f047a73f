package com.obnomex.app.gui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.ViewCompat
import java.util.WeakHashMap
import com.obnomex.p4p.core.CoreViewFragment
import de.zeit.print.android.R

/**
 * The purpose of InsetsAwareFragment is to perform view position adjustments to align them correctly with the
 * specified [WindowInsets]
 */
open class InsetsAwareFragment : CoreViewFragment() {

    /**
     * When true, a ViewPager2 child is handled only if it also has fitsSystemWindows set.
     */
    protected open fun disableBottomInsetForViewPager2(): Boolean {
        return false
    }

    /**
     * These extra pixels are applied only to the child tagged content_header (top) and the child
     * tagged content_scroll (bottom).
     */
    protected open fun additionalTopPadding(child: View) = 0
    protected open fun additionalBottomPadding(child: View) = 0

    /**
     * Each view's padding is recorded the first time it is seen, so repeated inset passes add
     * insets to that original padding instead of stacking them. Views are held weakly, so an
     * entry goes once its view is no longer used.
     */
    private val mChildPadding: MutableMap<View, InitialPadding> = WeakHashMap()

    /**
     * Apply adjustments based on the specified [WindowInsets] for the given child view.
     *
     * @param child child view of the fragment's root view
     * @param windowInsets insets to apply
     * @return [WindowInsets.consumeSystemWindowInsets] based on the result of child inset processing
     *
     */
    @Suppress("DEPRECATION")
    protected open fun processViewInsetsForChild(child: View, windowInsets: WindowInsets): WindowInsets {

        // For a ViewPager2, the insets become padding on each page view instead of being
        // dispatched to the pager.
        if (child is ViewPager2) {
            var consumeInsets = false
            val spreads: ViewPager2 = child
            for (index in 0 until spreads.childCount) {
                (spreads.getChildAt(index) as? ViewGroup)?.let { child ->

                    child.apply {
                        // restore Padding mask
                        if (clipToPadding) {
                            // Clipping is turned off so page content can draw into the padding
                            // added for the insets.
                            clipToPadding = false
                        }
                    }
                    child.run {
                        (0 until child.childCount).map(child::getChildAt)
                    }.forEach { spreadView ->
                        val initialPadding = mChildPadding.getOrPut(spreadView) {
                            InitialPadding(
                                left = spreadView.paddingLeft,
                                top = spreadView.paddingTop,
                                right = spreadView.paddingRight,
                                bottom = spreadView.paddingBottom
                            )
                        }
                        if (spreadView is ViewGroup) {
                            spreadView.apply {
                                // restore clip mask
                                if (clipChildren) {
                                    clipChildren = false
                                }
                                // restore Padding mask
                                if (clipToPadding) {
                                    clipToPadding = false
                                }
                            }
                        }

                        // consumeInsets turns true for every page visited, because the also block
                        // runs on each comparison, even when the padding is unchanged. Example:
                        // initial top 8 with inset 24 gives 32, and a second pass with the same
                        // insets finds 32 and skips setPadding.
                        if (spreadView.paddingTop != initialPadding.top + windowInsets.systemWindowInsetTop.also {
                                consumeInsets = true
                            } || spreadView.paddingLeft != initialPadding.left + windowInsets.systemWindowInsetLeft || spreadView.paddingRight != initialPadding.right + windowInsets.systemWindowInsetRight || spreadView.paddingBottom != initialPadding.bottom + windowInsets.systemWindowInsetBottom) {

                            spreadView.setPadding(
                                initialPadding.left + windowInsets.systemWindowInsetLeft,
                                initialPadding.top + windowInsets.systemWindowInsetTop,
                                initialPadding.right + windowInsets.systemWindowInsetRight,
                                initialPadding.bottom + windowInsets.systemWindowInsetBottom
                            )
                        }
                    }
                }
            }

            // An empty pager passes the insets on unconsumed.
            return if (consumeInsets) {
                windowInsets.consumeSystemWindowInsets()
            } else {
                windowInsets
            }
        }

        // Other children handle the insets themselves through normal dispatch.
        return child.dispatchApplyWindowInsets(windowInsets)
    }

    data class InitialPadding(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    )

    private val mRootInsetsListener: View.OnApplyWindowInsetsListener =
        View.OnApplyWindowInsetsListener { v, insets -> applyRootInsets(v, insets) }

    /**
     * First invocation point. Should not be manually invoked.
     *
     * @param view root view to which insetsListeners are registered
     * @param insets insets dispatched to the root view
     */
    private fun applyRootInsets(view: View, insets: WindowInsets): WindowInsets {
        // If any processed child reports its insets consumed, the root returns them consumed to
        // its parent.
        var mustWeConsumeInsets = false
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val childView = view.getChildAt(index)
                // The first-seen padding is kept, so padding later set by
                // processViewInsetsForChild is never recorded as initial.
                val initialPadding = mChildPadding.getOrPut(childView) {
                    InitialPadding(
                        left = childView.paddingLeft,
                        top = childView.paddingTop,
                        right = childView.paddingRight,
                        bottom = childView.paddingBottom
                    )
                }
                if (childView.fitsSystemWindows || childView is ViewPager2 && !disableBottomInsetForViewPager2()) {

                    // Tags are compared with string resources, so getString needs the fragment
                    // attached. The header gets side and top insets plus its initial padding, but
                    // only its initial bottom padding. Example: top 0, inset 63, extra 10 gives
                    // 73.
                    val processedInsets: WindowInsets = if (childView.tag != null && childView.tag == getString(R.string.content_header)) {
                        processViewInsetsForChild(
                            child = childView,
                            windowInsets = insets.replaceSystemWindowInsets(
                                /*left = */initialPadding.left + insets.systemWindowInsetLeft,
                                /*top = */initialPadding.top + insets.systemWindowInsetTop + additionalTopPadding(childView),
                                /*right = */initialPadding.right + insets.systemWindowInsetRight,
                                /*bottom = */initialPadding.bottom
                            )
                        )
                    } else if (childView.tag != null && childView.tag == getString(R.string.content_scroll)) {
                        // The top carries only the initial padding, with no system inset.
                        processViewInsetsForChild(
                            child = childView,
                            // the content scroll view gets the full bottom inset
                            windowInsets = insets.replaceSystemWindowInsets(
                                /*left = */initialPadding.left + insets.systemWindowInsetLeft,
                                /*top = */initialPadding.top,
                                /*right = */initialPadding.right + insets.systemWindowInsetRight,
                                /*bottom = */initialPadding.bottom + insets.systemWindowInsetBottom + additionalBottomPadding(childView)
                            )
                        )
                    } else {
                        processViewInsetsForChild(
                            child = childView,
                            windowInsets = insets
                        )
                    }
                    if (processedInsets?.isConsumed == true) {
                        mustWeConsumeInsets = true
                    }
                }
            }
        }

        return if (mustWeConsumeInsets) {
            insets.consumeSystemWindowInsets()
        } else {
            insets
        }
    }

    /**
     * Hook for changes of the bottom navigation bar behaviour; does nothing by default.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun bottomNavBarAdjusted(adjusted: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        view?.apply {
            // requireView cannot throw here, because this block runs only when view is non-null.
            ViewCompat.requestApplyInsets(requireView())
        }
    }

    /**
     * Register to the creation of the fragment
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A listener on the root replaces the root's default inset handling, so applyRootInsets
        // alone decides what each child receives.
        view.setOnApplyWindowInsetsListener(mRootInsetsListener)
    }

    companion object {
        /**
         * For the decompiled WindowInsetsListener, which calls it as mRootInsetsListener does.
         */
        @JvmStatic
        fun onApplyRootInsets(fragment: InsetsAwareFragment, view: View, insets: WindowInsets) =
            fragment.applyRootInsets(view, insets)
    }
}
