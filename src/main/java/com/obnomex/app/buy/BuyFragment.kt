/*
 * Shows the purchase screen: a list of products, a close button, a login button and a trial button
 * that appears only when a trial URL exists, all driven by LiveData from BuyViewModel.
 * onCreateView inflates the binding, wires the click listeners and then observes the view model
 * with the view lifecycle, so observers stop when the view is destroyed. The adapter has to be
 * created before issueAboProducts is observed, because ProductsObserver hands each list to it.
 * Closing pops the back stack through navigation_buy, and a PURCHASE_SUCCESS result calls
 * dismiss().
 */
package com.obnomex.app.buy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.purchase.AboProduct
import com.obnomex.app.abo.BuyResult
import com.obnomex.app.binding.BuyBinding
import de.zeit.print.android.R

class BuyFragment : HiltInjectedFragment() {
    lateinit var binding: BuyBinding
    private lateinit var adapter: BuyProductAdapter
    private val viewModel: BuyViewModel by viewModels()

    /**
     * The inclusive pop removes navigation_buy itself, not only the destinations above it.
     */
    private inner class DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            navigateTo(this@BuyFragment, R.id.navigation_buy, true)
        }
    }


    private inner class BuyClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onLoginClicked(v)
        }
    }

    /**
     * Only PURCHASE_SUCCESS reacts; null or any other result leaves the screen open.
     */
    private inner class PurchaseSuccessObserver : Observer<BuyResult?> {
        override fun onChanged(buyResult: BuyResult?) {
            if (buyResult == BuyResult.PURCHASE_SUCCESS) dismiss()
        }
    }

    private fun onLoginClicked(v: View) {
        // The controller is taken before popping so the same controller then performs the login
        // navigation; the fragment's own arguments are passed on unchanged.
        val navController = findNavController()
        // close the buy fragment
        navigateTo(this, R.id.navigation_buy, true)
        // Navigate to login fragment
        navController.navigate(R.id.action_navigate_to_login, arguments)
        // The view model is told after navigating, and it records the tap for tracking.
        viewModel.onDigitalSubscribeClicked()
    }

    private inner class ProductsObserver : Observer<List<AboProduct>?> {
        override fun onChanged(aboProducts: List<AboProduct>?) {
            // A null list becomes empty, which clears the shown products.
            onProductsChanged(aboProducts.orEmpty())
        }
    }

    private fun onProductsChanged(aboProducts: List<AboProduct>) {
        adapter.submitList(aboProducts)
    }

    private inner class UrlObserver : Observer<String?> {
        override fun onChanged(url: String?) {
            // The trial link is offered only with a trial page to open.
            binding.buyTestAboButton.isVisible = !url.isNullOrBlank()
            // A blank but non-null URL hides the button and still replaces its listener, while
            // null keeps the earlier listener on the hidden button.
            if (url != null) binding.buyTestAboButton.setOnClickListener(AboLinkClickListener(this@BuyFragment, url))
        }
    }

    private inner class BlockingViewObserver : Observer<Boolean> {
        override fun onChanged(inProgress: Boolean) {
            // Visible exactly while purchaseInProgress is true.
            binding.blockingView.isVisible = inProgress
        }
    }

    private fun navigateTo(fragment: Fragment, @IdRes destinationId: Int, inclusive: Boolean = false) {
        // popBackStack removes destinations above destinationId, and destinationId too when
        // inclusive is true; if it is not on the back stack, nothing is popped.
        fragment.findNavController().popBackStack(destinationId, inclusive)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = BuyBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener(DismissClickListener())
        binding.loginButton.setOnClickListener(BuyClickListener())
        viewModel.buyResult.observe(viewLifecycleOwner, PurchaseSuccessObserver())

        adapter = BuyProductAdapter(viewModel)
        binding.productsRecyclerView.adapter = adapter
        // The same inset is used on both sides of every divider.
        val buttonLeftRightDimen =
            resources.getDimensionPixelSize(R.dimen.buy_button_paddingLeftRight)
        binding.productsRecyclerView?.addItemDecoration(
            BuyProductDivider(
                binding.productsRecyclerView.context,
                buttonLeftRightDimen,
                buttonLeftRightDimen
            )
        )
        // viewLifecycleOwner makes a recreated view register fresh observers instead of stacking
        // them on the old ones.
        viewModel.issueAboProducts.observe(viewLifecycleOwner, ProductsObserver())
        viewModel.probeAboUrl.observe(viewLifecycleOwner, UrlObserver())
        viewModel.purchaseInProgress.observe(viewLifecycleOwner, BlockingViewObserver())

        return binding.root
    }


    companion object {
        const val DEFAULT_ISSUE_ID = 0
        @JvmStatic
        fun onLoginClicked(fragment: BuyFragment, v: View) = fragment.onLoginClicked(v)

        @JvmStatic
        fun onProductsChanged(fragment: BuyFragment, aboProducts: List<AboProduct>) = fragment.onProductsChanged(aboProducts)
    }
}
