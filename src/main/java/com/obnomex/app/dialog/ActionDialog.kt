package com.obnomex.app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.obnomex.app.binding.PopupDialogBinding
import com.obnomex.app.gui.PopupDialogFragment

/**
 * Base class for dialogs asking the user to either execute actions or ignore them.
 */
abstract class ActionDialog : PopupDialogFragment(), View.OnClickListener {

    /**
     * Null until onCreateView assigns it; binding below throws if read before that.
     */
    private var _binding: PopupDialogBinding? = null

    val binding: PopupDialogBinding
        get() = _binding!!

    @StringRes
    abstract fun getPrimaryButtonTextRes(): Int

    @StringRes
    abstract fun getTertiaryButtonTextRes(): Int

    @StringRes
    abstract fun getSecondaryButtonTextRes(): Int

    @StringRes
    abstract fun getTitleRes(): Int

    abstract fun saveState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // All four text resources are resolved here, during inflation, so subclasses must return
        // valid ids before the view exists.
        _binding = PopupDialogBinding.inflate(inflater, container, false).apply {

            // bind title to dialog view
            title.text = getString(getTitleRes())

            // bind the description to dialog view
            info.text = getString(getSecondaryButtonTextRes())

            // bind neutral button text to dialog view
            neutralButtonText.text = getString(getTertiaryButtonTextRes())

            // bind positive button text to dialog view
            positiveButtonText.text = getString(getPrimaryButtonTextRes())

            // clip positiveButton and neutralButton to their outlines
            positiveButton.clipToOutline = true
            neutralButton.clipToOutline = true
        }

        // return root of dialog view
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // Listeners are attached only after onCreateView, when binding is non-null, so no
            // click can arrive before the view is built.
            closeButton.setOnClickListener(this@ActionDialog)
            positiveButton.setOnClickListener(this@ActionDialog)
            neutralButton.setOnClickListener(this@ActionDialog)
        }
    }

    /**
     * Runs on every pause, including when the dialog is only covered by another window, not just
     * when it is dismissed.
     */
    override fun onPause() {
        super.onPause()

        // save the state of the dialog
        saveState()
    }

    /**
     * Only the close button is handled here; clicks on positiveButton and neutralButton are also
     * routed to this method but do nothing unless a subclass overrides it.
     */
    override fun onClick(view: View?) {
        when {
            view == binding.closeButton -> dismiss()
        }
    }

}
