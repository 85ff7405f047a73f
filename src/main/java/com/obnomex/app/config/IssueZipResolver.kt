/*
 * Issue info source that reports the issue's own size and picks the zip URL: on phones, the phone
 * zip when it is non-null and non-empty, otherwise the general issue zip.
 */
package com.obnomex.app.config

import com.obnomex.p4p.core.App
import app.purchase.Issue
import app.download.DefaultIssueInfoSource

class IssueZipResolver : DefaultIssueInfoSource() {
    override fun getSize(iss: Issue): Long {
        return iss.getSize();
    }

    override fun getIssueZip(iss: Issue): String {
        val pf = App.get().isPhone()
        if(pf) {
            val url = iss.getIssueZipPhone()
            if(!(url == null || url.length == 0)) {
                return iss.getIssueZipPhone()
            }
        }
        return iss.getIssueZip()
    }
}
