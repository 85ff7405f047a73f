package com.obnomex.app.analytics

/**
 * WebtrekkTracker.trackClick with its parameters named (page, URL, then the click's parameters in
 * the tracker's order).
 */
fun trackClick(
    pageName: String, customUrl: String, contentId: String, funnelStep: String, category: String,
    position: String, abTesting: String?, dealer: String?
) = WebtrekkTracker.trackClick(pageName, customUrl, contentId, funnelStep, category, position, abTesting, dealer)
