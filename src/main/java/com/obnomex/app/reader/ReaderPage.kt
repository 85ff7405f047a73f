/*
 * Declares a single read-only property: the page's path within its issue.
 */
package com.obnomex.app.reader

/**
 * A page of an issue given as the tag of an open call: the HTML reader opens the issue at this
 * page's path (IssueNavigator hands it on as "pagePath"). The archive's IssueSection is one.
 */
interface ReaderPage {
    val pagePath: String
}
