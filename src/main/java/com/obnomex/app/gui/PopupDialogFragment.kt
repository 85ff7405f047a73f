/*
 * A dialog fragment shown without a frame in the popup theme, whose window dims what lies behind
 * it once the dialog starts.
 */
package com.obnomex.app.gui

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import de.zeit.print.android.R

open class PopupDialogFragment : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be set before super builds the dialog, which takes its theme at
        // creation.
        setStyle(STYLE_NO_FRAME, R.style.PopupAppTheme)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        if (window != null) {
            val params = window.attributes
            // Dim amount runs from 0 (no dimming) to 1 (fully dark) and only applies with
            // FLAG_DIM_BEHIND set.
            params.dimAmount = 0.72f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = params
        }
    }
}
