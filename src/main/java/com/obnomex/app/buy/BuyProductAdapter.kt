/*
 * Shows each AboProduct as one button row and sends a tap to viewModel.buyProduct with the product
 * bound to that row. ListAdapter diffs new lists on a background thread using ProductDiffCallback,
 * which matches rows by productId. Attaching a row marks its holder resumed and detaching marks it
 * destroyed, so each holder's lifecycle follows whether it is on screen. The button text is built
 * from durationDays plus the store price.
 */
package com.obnomex.app.buy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.purchase.AboProduct
import com.obnomex.app.binding.BuyProductButtonBinding
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class BuyProductAdapter(
    private val viewModel: BuyViewModel
) : ListAdapter<AboProduct, BuyProductAdapter.ProductViewHolder>(ProductDiffCallback()) {

    class ProductDiffCallback : DiffUtil.ItemCallback<AboProduct>() {
        override fun areContentsTheSame(oldItem: AboProduct, newItem: AboProduct): Boolean {
            return oldItem.productId == newItem.productId
                    && oldItem.price == newItem.price
                    && newItem.price == "--"
        }

        /**
         * Rows with equal productId count as the same item, so a price change updates the row
         * rather than removing and inserting it.
         */
        override fun areItemsTheSame(oldItem: AboProduct, newItem: AboProduct): Boolean {
            return oldItem.productId == newItem.productId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_buy_product_item, parent, false)
        return ProductViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // getItem reads the list last submitted by submitList.
        holder.bind(getItem(position))
    }

    /**
     * Each time a row comes back on screen it is marked resumed again.
     */
    override fun onViewAttachedToWindow(holder: ProductViewHolder) {
        holder.markResumed()
    }

    override fun onViewDetachedFromWindow(holder: ProductViewHolder) {
        holder.markDestroyed()
    }

    inner class ProductViewHolder(itemView: View) :
        LifecycleViewHolder(itemView),
        View.OnClickListener {

        private val binding = BuyProductButtonBinding.bind(itemView)
        /**
         * Set in bind; onClick depends on it, and RecyclerView binds a holder before showing it.
         */
        private lateinit var aboProduct: AboProduct

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(aboProduct: AboProduct) {
            this.aboProduct = aboProduct
            val context: Context = binding.root.context
            // the description depends on the product's duration in days
            val productName =
                when {
                    // Known durations get fixed texts; for example 90 gives the month text with
                    // "3", while 45 falls through to the day text with "45".
                    aboProduct.durationDays == 1 ->
                        context.getString(R.string.singlePurchaseDecription)

                    aboProduct.durationDays == 30 ->
                        context.getString(R.string.monthAboPurchaseDecription)

                    aboProduct.durationDays == 60 ->
                        context.getString(R.string.xMonthAboPurchaseDecription, "2")

                    aboProduct.durationDays == 90 ->
                        context.getString(R.string.xMonthAboPurchaseDecription, "3")

                    aboProduct.durationDays == 180 ->
                        context.getString(R.string.xMonthAboPurchaseDecription, "6")

                    aboProduct.durationDays == 365 ->
                        context.getString(R.string.xMonthAboPurchaseDecription, "12")

                    else -> context.getString(
                        R.string.xDaysAboPurchaseDecription, aboProduct.durationDays.toString()
                    )
                }
            // The label is the product text followed by a space and the price once the store gave it.
            binding.buyProductButton.text = "$productName ${aboProduct.price ?: ""}".trim()
        }

        /**
         * The product used is the one last bound, so a recycled row buys what it currently shows.
         */
        override fun onClick(v: View?) {
            viewModel.buyProduct(aboProduct)
        }
    }
}
