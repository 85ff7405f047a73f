/*
 * Purchase outcome published by AboPurchaseViewModel; UNDEFINED holds before any result and while
 * a purchase runs.
 */
package com.obnomex.app.abo

enum class BuyResult {
    UNDEFINED,
    PURCHASE_SUCCESS,
    PURCHASE_FAILED
}
