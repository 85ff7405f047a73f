/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: what a view of an Airship layout waits for before it is enabled.
 */
package com.urbanairship.android.layout.property

enum class EnableBehaviorType {
    FORM_VALIDATION,
    PAGER_NEXT,
    PAGER_PREVIOUS,
    FORM_SUBMISSION
}
