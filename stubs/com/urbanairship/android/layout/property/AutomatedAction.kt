/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: an action an Airship pager page runs by itself, with the button behaviours it triggers.
 */
package com.urbanairship.android.layout.property

data class AutomatedAction(
    val identifier: String,
    val behaviors: List<ButtonClickBehaviorType>? = null
)
