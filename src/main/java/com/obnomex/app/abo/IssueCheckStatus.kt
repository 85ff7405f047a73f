/*
 * Outcome of an issue check: not yet known, valid, invalid, or failed to check.
 */
package com.obnomex.app.abo

enum class IssueCheckStatus {
    UNDEFINED, CHECK_STATUS_VALID, CHECK_STATUS_INVALID, CHECK_STATUS_FAILED_TO_CHECK
}
