/*
 * Shows a sleep-timer picker as an untitled overlay dialog with four duration buttons, a cancel
 * button and a close button. Taps go through onClick, which marks the tapped button activated and
 * asks the fragment-scoped view model to start or cancel the timer. dismissDelayed then posts a
 * runnable built from this fragment to run 100 ms later. The remainingMinutes LiveData is observed
 * for the view's lifetime, and updateButtonStates maps a minute count onto exactly one activated
 * duration button.
 */
package com.obnomex.app.audio.player

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.PlayerSleepBinding
import com.obnomex.app.gui.DefaultBaseFragment
import de.zeit.print.android.R

class PlayerSleepFragment : DefaultBaseFragment(), View.OnClickListener {

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun updateButtonStates(pickerFragment: PlayerSleepFragment, selection: Int?) {
            if (selection != null) {
                if (selection <= 25) {
                    pickerFragment.binding.sleep15Button.isActivated = true
                    pickerFragment.binding.sleep30Button.isActivated = false
                    pickerFragment.binding.sleep45Button.isActivated = false
                    pickerFragment.binding.sleep60Button.isActivated = false
                } else if (selection <= 40) {
                    pickerFragment.binding.sleep15Button.isActivated = false
                    pickerFragment.binding.sleep30Button.isActivated = true
                    pickerFragment.binding.sleep45Button.isActivated = false
                    pickerFragment.binding.sleep60Button.isActivated = false
                } else if (selection <= 50) {
                    pickerFragment.binding.sleep15Button.isActivated = false
                    pickerFragment.binding.sleep30Button.isActivated = false
                    pickerFragment.binding.sleep45Button.isActivated = true
                    pickerFragment.binding.sleep60Button.isActivated = false
                } else {
                    pickerFragment.binding.sleep15Button.isActivated = false
                    pickerFragment.binding.sleep30Button.isActivated = false
                    pickerFragment.binding.sleep45Button.isActivated = false
                    pickerFragment.binding.sleep60Button.isActivated = true
                }
            }
        }
    }


    /**
     * Scoped to this fragment, so each picker instance gets its own view model.
     */
    private val viewModel: PlayerSleepViewModel by viewModels()
    private lateinit var binding: PlayerSleepBinding


    // =================================================================================================================
    // LifeCycle
    // =================================================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before its dialog is created, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.overlayTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = PlayerSleepBinding.inflate(inflater, container, false)

        binding.sleepCloseButton.setOnClickListener(this)

        binding.sleep15Button.setOnClickListener(this)
        binding.sleep30Button.setOnClickListener(this)
        binding.sleep45Button.setOnClickListener(this)
        binding.sleep60Button.setOnClickListener(this)
        binding.sleepCancelButton.setOnClickListener(this)

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on the next onCreateView.
        viewModel.remainingMinutes.observe(viewLifecycleOwner, SleepTimerObserver(this))

        return binding.root
    }


    // =================================================================================================================
    // Actions
    // =================================================================================================================

    override fun onClick(v: View?) {
        // Only the tapped button is activated here, and the other buttons keep their state. The
        // close button dismisses at once without touching the timer.
        if (v == binding.sleepCloseButton) {
            dismiss()
        } else if (v == binding.sleep15Button) {
            binding.sleep15Button.isActivated = true
            viewModel.startSleepTimer(15)
            dismissDelayed()
        } else if (v == binding.sleep30Button) {
            binding.sleep30Button.isActivated = true
            viewModel.startSleepTimer(30)
            dismissDelayed()
        } else if (v == binding.sleep45Button) {
            binding.sleep45Button.isActivated = true
            viewModel.startSleepTimer(45)
            dismissDelayed()
        } else if (v == binding.sleep60Button) {
            binding.sleep60Button.isActivated = true
            viewModel.startSleepTimer(60)
            dismissDelayed()
        } else if (v == binding.sleepCancelButton) {
            binding.sleepCancelButton.isActivated = true
            viewModel.cancelSleepTimer()
            dismissDelayed()
        }
    }

    fun dismissDelayed() {
        // The no-argument Handler uses the calling thread's Looper, which is the main thread for a
        // click, and runs the posted runnable after 100 ms.
        Handler().postDelayed(SleepDialogDismissRunnable(this), 100L)
    }

}
