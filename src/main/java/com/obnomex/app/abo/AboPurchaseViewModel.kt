/*
 * Offers the products for one issue and reports how buying one of them turns out. loadProducts and
 * buy both look the issue up among the user's issues first, then among every issue in the content
 * store groups. loadProducts publishes the issue's own product, plus the group's subscription
 * products when the issue is the group's latest. buy only hands the product to docAccessService,
 * and the outcome comes back through the app events registered in init. uiEvent then maps those
 * events onto purchaseInProgress and buyResult.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import app.purchase.AboProduct
import app.purchase.Issue
import app.purchase.Purchase

class AboPurchaseViewModel : UiEventListener {

    private val _issueAboProducts = MutableLiveData<List<AboProduct>?>()
    val issueAboProducts: LiveData<List<AboProduct>?> = _issueAboProducts

    private val _purchaseInProgress = MutableLiveData<Boolean>(false)
    val purchaseInProgress: LiveData<Boolean> = _purchaseInProgress

    private val _buyResult = MutableLiveData<BuyResult?>(BuyResult.UNDEFINED)
    val buyResult: LiveData<BuyResult?> = _buyResult


    init {
        AppEvents.addListener("evAboProductSkuLoadingDone", this)
        AppEvents.addListener("evPayLibPurchaseSuccess", this)
        AppEvents.addListener("evPayLibPurchaseFailed", this)
        AppEvents.addListener("evPayLibPurchaseCancelled", this)
        AppEvents.addListener("evPayLibPurchaseInitiated", this)
    }


    fun loadProducts(issueId: Int) {
        //check if there is already user issue object
        //with groups, we always have to have issue groups...
        var issue: Issue? = App.get().userIssuesPolicy.userIssuesModel?.issuesById?.get(issueId)
        // The issue may not be among the user's issues, so the first issue with this id across all
        // groups is used instead; if neither source has it, nothing is published.
        if (issue == null) {
            issue = App
                .get()
                .contentStore
                ?.groups
                ?.flatMap { it.issues }
                ?.firstOrNull { it.id == issueId }
        }

        issue?.let { nnIssue ->
            val result = mutableListOf<AboProduct>()

            // The issue's own product is added first, so it always leads the list; details are
            // loaded when they are missing, when the price is null or when the price equals "--"
            // ignoring case.
            nnIssue.getIssueProduct(true)?.also { result.add(it) }?.let {
                if (it.productDetails == null
                    || it.price == null
                    || it.price
                        .equals("--", true)
                ) {
                    it.loadDetails()
                }
            }

            val group = nnIssue.group
            // Subscription products are offered only when this issue is the group's latest doc; a
            // null group skips them entirely.
            if (group?.latestDoc?.id == nnIssue.id) {
                // Products whose id AboProduct.isIssueProductId accepts are dropped, which keeps
                // issue products out of the subscription part of the list.
                nnIssue.getAboProducts(true)
                    .filterNot { AboProduct.isIssueProductId(it.productId) }
                    .forEach { abo ->
                        result.add(abo)
                        if (abo.productDetails == null
                            || abo.price == null
                            || abo.price
                                .equals("--", true)
                        ) {
                            abo.loadDetails()
                        }
                    }
            }
            // The list is published while loadDetails may still be running, so prices can arrive
            // later through evAboProductSkuLoadingDone.
            _issueAboProducts.value = result
        }
    }

    fun buy(aboProduct: AboProduct, issueId: Int) {
        //check if there is already user issue object
        //with groups, we always have to have issue groups...
        var issue: Issue? = App.get().userIssuesPolicy.userIssuesModel?.issuesById?.get(issueId)
        if (issue == null) {
            issue = App
                .get()
                .contentStore
                ?.groups
                ?.flatMap { it.issues }
                ?.firstOrNull { it.id == issueId }
        }

        issue?.let {
            // No result is returned here; purchaseInProgress and buyResult change only when the
            // purchase events reach uiEvent.
            App.get().docAccessService.purchase(aboProduct, it)
        }

    }

    override fun uiEvent(event: String?, data: Any?): Boolean {
        when (event) {
            "evAboProductSkuLoadingDone" -> {
                // Setting a new list instance that holds the same products notifies observers
                // again, so they rebind the details that have now loaded; nothing happens if no
                // list was published yet.
                _issueAboProducts.value?.let {
                    _issueAboProducts.value = ArrayList(it)
                }
            }

            "evPayLibPurchaseInitiated" -> {
                _purchaseInProgress.value = true
                // This clears an earlier success or failure so that it is not shown during the new
                // purchase.
                _buyResult.value = BuyResult.UNDEFINED
            }

            "evPayLibPurchaseFailed", "evPayLibPurchaseCancelled" -> {
                // A cancelled purchase is reported exactly like a failed one.
                _purchaseInProgress.value = false
                _buyResult.value = BuyResult.PURCHASE_FAILED
            }

            "evPayLibPurchaseSuccess" -> {
                _purchaseInProgress.value = false
                // After a success, the bought issue is added to the user's issues, but only when
                // the event data is a Purchase with a non-null issue.
                _buyResult.value = BuyResult.PURCHASE_SUCCESS

                (data as? Purchase)?.issue?.let { issue ->
                    App.get().userIssuesPolicy.addUserIssues(false, issue)
                }
            }
        }

        // Every event counts as handled, including ones not matched above.
        return true
    }
}
