/*
 * Immutable section of an issue: its guid, name, a required cover with its size, optional
 * alternate and second covers, and a path that also serves as its reader page path.
 */
package com.obnomex.app.issue

import android.util.Size
import com.obnomex.app.reader.ReaderPage

data class IssueSection(
    val guid: String,
    val name: String,
    val coverUrl: String,
    val coverSize: Size,
    val coverAltUrl: String?,
    val coverAltSize: Size?,
    val coverUrl2: String?,
    val coverSize2: Size?,
    val coverAltUrl2: String?,
    val coverAltSize2: Size?,
    val path: String
) : ReaderPage {
    override val pagePath: String get() = path
}
