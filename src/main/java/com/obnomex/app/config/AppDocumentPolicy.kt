/*
 * Document access policy that keeps the base access check unchanged and registers one external
 * login subscription whenever external subscriptions are loaded.
 */
package com.obnomex.app.config

import com.obnomex.app.abo.model.AboLoginTask as ExternalLoginAbo
import app.purchase.Issue
import lib.p4p.core.policies.access.DocAccessService

class AppDocumentPolicy : DocAccessService() {
    override fun hasDocAccess(issue: Issue?): Boolean {
        return super.hasDocAccess(issue)
    }

    override fun loadExternalAbos() {
        addExternalAbo(ExternalLoginAbo())
    }
}
