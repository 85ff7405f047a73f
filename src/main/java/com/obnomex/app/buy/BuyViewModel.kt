/*
 * Passes repository LiveData on unchanged to the fragment and loads products for the issueId held
 * in saved state. Purchases go to buyRepository together with that issue id. Taps are tracked
 * through trackClick, but only when the first child of the current activity's primary navigation
 * fragment is a TodayArticleReaderFragment. Without an issueId in saved state, no products are
 * loaded and buyProduct does nothing.
 */
package com.obnomex.app.buy

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.purchase.AboProduct
import com.obnomex.app.abo.AboPurchaseViewModel
import com.obnomex.app.abo.BuyResult
import com.obnomex.app.abo.LegalUrls
import com.obnomex.app.analytics.WebtrekkTracker.formatWeekDate
import com.obnomex.app.analytics.trackClick
import com.obnomex.app.today.todayarticlereader.TodayArticleReaderFragment
import com.obnomex.p4p.core.App

class BuyViewModel(
    private val buyRepository: AboPurchaseViewModel,
    private val appUrlsRepository: LegalUrls,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val issueAboProducts: LiveData<List<AboProduct>?> = buyRepository.issueAboProducts
    val probeAboUrl: LiveData<String?> = appUrlsRepository.probeAboUrl
    val purchaseInProgress: LiveData<Boolean> = buyRepository.purchaseInProgress
    val buyResult: LiveData<BuyResult?> = buyRepository.buyResult

    init {
        // A missing issueId skips loadProducts, so the list shows whatever the repository already
        // holds.
        val issueId = savedStateHandle.get<Int>("issueId")
        issueId?.let { buyRepository.loadProducts(it) }
    }

    /**
     * The position argument is sent as the dealer field; each failed lookup on the way returns
     * early, and then nothing is tracked.
     */
    private fun trackReaderPurchase(position: String){

        val app = App.getInstance()
        // Used as the custom URL when the issue cannot be resolved.
        var issueUrl = "verlag.premium.examplepaper..heuteedition.example"

        val activity = app.currentActivity ?: return
        val fragmentF = activity.supportFragmentManager.primaryNavigationFragment ?: return
        val fragments =  fragmentF.childFragmentManager.fragments ?: return
        // Only the first child fragment is checked.
        val currentFragment = fragments.getOrNull(0)
        if( currentFragment !is TodayArticleReaderFragment) return

        val issueId = savedStateHandle.get<Int>("issueId")
        if( issueId != null){
            // look up the issue among the user's issues first, then in the catalog groups
            var issue = app.userIssuesPolicy.userIssuesModel?.findIssue(issueId)
            if (issue == null) {
                val groups = app.contentStore?.groups
                if (groups != null) {
                    // The labeled break ends both loops at the first group issue with a matching
                    // id.
                    search@ for (group in groups) {
                        for (aIssue in group.issues) {
                            if (aIssue.id == issueId) {
                                issue = aIssue
                                break@search
                            }
                        }
                    }
                }
            }
            if( issue != null){
                // The issue's week and year, formatted with the pattern "ww/yy", form the end of
                // the tracked URL.
                val issueDate = formatWeekDate(issue, "ww/yy", false)
                issueUrl =  "verlag.premium.examplepaper..heuteedition.example|epaper.examplepaper.example/abo/examplepaper/$issueDate"
            }
        }

        trackClick(
            pageName = "Heute - Daily Edition",
            customUrl = issueUrl,
            contentId = "mobile_app.examplepaper",
            funnelStep = "reader",
            category = "paywall",
            position = "purchase-overlay",
            abTesting = null,
            dealer = position
        )
    }
    fun buyProduct(aboProduct: AboProduct) {
        // Tracking follows the buy call only for durations 1, 90 and 365; for example, a 30-day
        // product is bought without tracking.
        savedStateHandle.get<Int>("issueId")?.let {
            buyRepository.buy(aboProduct, it)

            when(aboProduct.durationDays){
                1 -> trackReaderPurchase("einzelausgabe")
                90 -> trackReaderPurchase("3 monate")
                365 -> trackReaderPurchase("12 monate")
            }
        }
    }

    /**
     * Records the login tap with its own dealer value, under the same reader check as purchases.
     */
    fun onDigitalSubscribeClicked() {
        trackReaderPurchase("digitalabo anmelden")
    }
}
