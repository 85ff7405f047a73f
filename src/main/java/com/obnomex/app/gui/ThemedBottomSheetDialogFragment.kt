/*
 * A bottom sheet dialog that opens fully expanded, dims its background, and dismisses itself when
 * pulled down. onCreateDialog attaches a show listener. When the dialog appears, that listener
 * finds the sheet container, stretches it to the display height for the in-app browser, expands it
 * and registers the slide callback. The callback records the last slide direction and calls
 * dismiss when the sheet settles after moving down, collapses or hides.
 */
package com.obnomex.app.gui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obnomex.app.inappbrowser.InAppBrowserDialogFragment
import de.zeit.print.android.R

open class ThemedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Starts at 1, the expanded offset, so the first slide is measured from the fully open
        // position.
        private var previousOffset = 1f
        private var delta = 0f
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Positive when the sheet moves down; for example, 0.9 after 1.0 gives 0.1.
            delta = previousOffset - slideOffset
            previousOffset = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {

            // small flinging down can close the sheet
            if (newState == BottomSheetBehavior.STATE_SETTLING && delta > 0) {
                // Any downward movement before settling dismisses, even when the sheet would
                // otherwise spring back open.
                dismiss()
                return
            }

            // Close on collapsed and hidden states.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    // todo: find a better way for this
    protected open fun isInAppBrowser(): Boolean {
        // True by default only for the in-app browser dialog type. Subclasses may override it.
        return this is InAppBrowserDialogFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sheet setup runs on show, when findViewById can locate the sheet container.
        dialog.setOnShowListener(DialogShowListener(this))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        if (window != null) {
            val params = window.attributes
            // The same 72 percent dimming as the popup dialog.
            params.dimAmount = 0.72f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = params
        }
    }

    companion object {
        /**
         * Declared inside the companion, so it reaches the fragment only through the passed
         * reference, including its private callback.
         */
        class DialogShowListener(private val fragment: ThemedBottomSheetDialogFragment) :
            DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                val bottomSheetDialog = di as BottomSheetDialog
                // Without the sheet container nothing is configured, and the sheet keeps its
                // default state.
                val sheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return

                val sheetBehavior = BottomSheetBehavior.from(sheet)
                if (fragment.isInAppBrowser()) {
                    // stretch the sheet to the full display height
                    val layoutParams = sheet.layoutParams
                    val windowManager = fragment.requireActivity().windowManager
                    val displayMetrics = DisplayMetrics()
                    @Suppress("DEPRECATION") windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val height = displayMetrics.heightPixels
                    layoutParams?.height = height
                    sheet.layoutParams = layoutParams
                }
                // Expanding right away skips the collapsed state, which the callback would treat
                // as a dismissal.
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                sheetBehavior.addBottomSheetCallback(fragment.sheetCallback)
            }
        }
    }
}
