/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: what "next" does on a pager's last page.
 */
package com.urbanairship.android.layout.model

enum class PagerNextFallback {
    NONE,
    DISMISS,
    FIRST
}
