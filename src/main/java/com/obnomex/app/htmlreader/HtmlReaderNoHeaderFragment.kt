/*
 * A reader fragment variant that reuses the parent's view and turns the top app bar into a fixed,
 * collapsed bar. After the view is laid out, it turns blocking off on the app bar's behavior. It
 * shows the close button and hides the arrow-down button. Clicks on both are routed to navigation,
 * and every other view is handed to the parent's handler.
 */
package com.obnomex.app.htmlreader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.fragment.findNavController
import com.obnomex.app.gui.BlockableAppBarLayoutBehavior
import de.zeit.print.android.R

class HtmlReaderNoHeaderFragment : HiltHtmlReaderNoHeaderFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        //hide appbar
        binding.htmlContentAppbar.setExpanded(false)
        // The behavior is read inside post, after the view is attached, rather than directly in
        // onCreateView. The cast throws if the app bar's behavior is not a
        // BlockableAppBarLayoutBehavior.
        binding.htmlContentAppbar.post {
            val layoutParams: CoordinatorLayout.LayoutParams = binding.htmlContentAppbar.layoutParams as CoordinatorLayout.LayoutParams
            val appbarLayoutBehavior = layoutParams.behavior
            val hideBottomViewOnScrollBehavior =
                appbarLayoutBehavior as BlockableAppBarLayoutBehavior
            hideBottomViewOnScrollBehavior.setBlockable(false)
        }
        //set botton bar accordingly
        binding.closeButton.visibility = View.VISIBLE
        binding.closeButton.setOnClickListener(this)
        // INVISIBLE keeps the button's space in the bottom bar, unlike GONE.
        binding.arrowDownButton.visibility = View.INVISIBLE

        return rootView
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Views are matched by identity against the binding's buttons, so any view not listed falls
     * through to the parent.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.arrowDownButton -> {
                //pop back to the archive if it is on the back stack, otherwise just navigate up
                if (!findNavController().popBackStack(R.id.navigation_archive, false)) {
                    findNavController().navigateUp()
                }
            }
            binding.closeButton -> {
                findNavController().navigateUp()
            }
            else -> super.onClick(view)
        }
    }

}
