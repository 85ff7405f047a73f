/*
 * Orders issues by release date, newest first, for the download queue.
 */
package com.obnomex.p4p.autodownload

import app.purchase.Issue

class IssueOrderComparator: Comparator<Issue> {

    override fun compare(a: Issue, b: Issue): Int = compareValues(b.getReleaseDate(), a.getReleaseDate())

}
