/*
 * Keeps the reader header in step with the pager. When a page is selected, its article from the
 * fragment's adapter list is passed to the view model. The ressort and subressort labels then show
 * that article's values, or are hidden when a value is null or blank.
 */
package com.obnomex.app.today.todayarticlereader

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class TodayArticlePageChangeCallback(private val fragment: TodayArticleReaderFragment) :
	ViewPager2.OnPageChangeCallback() {
	override fun onPageSelected(position: Int) {
		val articleItem =
			fragment.adapter.currentList.getOrNull(position)
		articleItem?.let {
			fragment.viewModel.selectArticle(it)
			val subressort = it.item.subressort
			when {
				subressort.isNullOrBlank() -> {
					fragment.binding.subressortName.visibility = View.GONE
				}
				else -> {
					fragment.binding.subressortName.text = subressort
					fragment.binding.subressortName.visibility = View.VISIBLE
				}

			}
			val ressort = it.item.ressort
			when {
				ressort.isNullOrBlank() -> {
					fragment.binding.ressortName.visibility = View.GONE
				}
				else -> {
					fragment.binding.ressortName.text = ressort
					fragment.binding.ressortName.visibility = View.VISIBLE
				}

			}
		}

	}
}
