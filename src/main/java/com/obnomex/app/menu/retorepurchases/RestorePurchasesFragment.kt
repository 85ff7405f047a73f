/*
 * Shows the restore-purchases screen; the fragment itself handles clicks on both buttons. It
 * watches the view model's restoreInProgress events. Restore forwards to the view model. An event
 * that yields false makes the fragment click its own close button, which navigates up. The binding
 * lives in a nullable field behind a non-null accessor.
 */
package com.obnomex.app.menu.retorepurchases

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnomex.app.binding.RestorePurchasesBinding
import com.obnomex.app.util.ConsumableValue as SingleUseEvent

class RestorePurchasesFragment : RestorePurchasesFragmentBase(), View.OnClickListener {

    private var _binding: RestorePurchasesBinding? = null
    /**
     * Reading this before onCreateView assigns _binding throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<RestorePurchasesViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RestorePurchasesBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener(this)
        binding.restoreButton.setOnClickListener(this)

        // Clips the button's drawing to its outline shape.
        binding.restoreButton.clipToOutline = true

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here, after onCreateView has set the binding, because setupInProgress reads
        // binding.
        viewModel.restoreInProgress.observe(viewLifecycleOwner, ::setupInProgress)
    }

    override fun onClick(v: View?) {
        if(v == binding.closeButton){
            findNavController().navigateUp()
        }
        else if(v == binding.restoreButton) {
            viewModel.restorePurchases()
        }
    }

    /**
     * A null event, or a consumed value of true or null, does nothing. Only false closes the
     * screen: performClick runs onClick, which matches closeButton and calls navigateUp.
     */
    private fun setupInProgress(event: SingleUseEvent<Boolean>?) {
        val inProgress = event?.consume()

        if(inProgress == false) {
            binding.closeButton.performClick()
        }
    }

    companion object {

        @JvmField
        val INITIAL_VALUE: Int = 0
    }
}
