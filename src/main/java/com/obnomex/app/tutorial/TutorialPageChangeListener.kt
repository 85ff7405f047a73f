/*
 * Switches the pager's next button label to the done text when the last page is selected, and back
 * to the next text on any other page.
 */
package com.obnomex.app.tutorial

import androidx.viewpager2.widget.ViewPager2
import de.zeit.print.android.R

class TutorialPageChangeListener(private val fragment: TutorialFragment): ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val itemCount = fragment.binding.viewPager.adapter?.itemCount
        // With 3 pages, position 2 gives 2 + 1 == 3 and shows done. If there is no adapter,
        // itemCount is null, the comparison is false and next is shown.
        if (itemCount == position + 1) {
            fragment.binding.nextButton.text = fragment.getString(R.string.tutorial_done_button)
        } else {
            fragment.binding.nextButton.text =  fragment.getString(R.string.tutorial_next_button)
        }
    }
}
