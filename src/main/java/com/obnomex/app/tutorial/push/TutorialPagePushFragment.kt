/*
 * Shows the push tutorial page and forwards the continue action to its view model. The view model
 * first enables push and then moves on in the tutorial.
 */
package com.obnomex.app.tutorial.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.TutorialPagePushBinding

class TutorialPagePushFragment: BaseHiltFragment() {

    private lateinit var binding: TutorialPagePushBinding
    /**
     * The viewModels() delegate creates the view model lazily, scoped to this fragment, on its
     * first access.
     */
    private val viewModel: TutorialPagePushViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TutorialPagePushBinding.inflate(inflater, container, false)
        binding.pushActivateButton.setOnClickListener(PushTutorialClickListener(this))
        return binding.root
    }

    /**
     * This static entry point takes the fragment explicitly so callers can reach the private view
     * model. Push is enabled before navigation starts.
     */
    companion object {
        @JvmStatic
        fun onContinueClick(fragment: TutorialPagePushFragment, view: View) {
            fragment.viewModel.enablePush()
            fragment.viewModel.continueTutorial()
        }
    }
}
