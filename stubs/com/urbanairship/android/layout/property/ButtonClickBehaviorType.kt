/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: what a button of an Airship layout does when tapped, in the order such behaviours run, and the
 * two questions the layout helpers ask of a list of them.
 */
package com.urbanairship.android.layout.property

enum class ButtonClickBehaviorType {
    FORM_SUBMIT,
    PAGER_NEXT,
    PAGER_PREVIOUS,
    /** Next page, or dismiss on the last one. */
    PAGER_NEXT_OR_DISMISS,
    /** Next page, or back to the first on the last one. */
    PAGER_NEXT_OR_FIRST,
    DISMISS,
    CANCEL
}

private val pagerNextBehaviors = listOf(
    ButtonClickBehaviorType.PAGER_NEXT,
    ButtonClickBehaviorType.PAGER_NEXT_OR_DISMISS,
    ButtonClickBehaviorType.PAGER_NEXT_OR_FIRST
)

/** True when one of the behaviours moves through a pager or closes the layout. */
val List<ButtonClickBehaviorType>.hasStoryNavigationBehavior: Boolean
    get() = any { it != ButtonClickBehaviorType.FORM_SUBMIT }

fun List<ButtonClickBehaviorType>.firstPagerNextOrNull(): ButtonClickBehaviorType? =
    firstOrNull { it in pagerNextBehaviors }
