/*
 * Feeds a ViewPager2 with one RessortFragment per ressort and gives RecyclerTabLayout its tab
 * titles. The list is repeated loopCount times, and each page position wraps back to a list index
 * by taking the remainder by the list size. setRessorts fills the list and tells the pager to
 * refresh.
 */
package com.obnomex.app.htmlreader

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.app.htmlreader.articles.RessortFragment
import com.nshmura.recyclertablayout.RecyclerTabLayout

class RessortPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment),
	RecyclerTabLayout.TitleProvider {
	private val ressorts = mutableListOf<HtmlRessort>()
	// The ressorts repeat loopCount times so the pager can be scrolled endlessly
	private val loopCount = 10000
	
	// Returns a position in the middle of the repeated pages
	fun findPositionForId(id: Long): Int {
		// The result is (size * loopCount) / 2 plus the ressort's index. For example, with 3
		// ressorts the result is 15000 + i. An id that matches no pageNumber gives -1.
		var i = 0
		for (r in ressorts) {
            if (id.toString() == r.pageNumber) return ((ressorts.size * loopCount) / 2) + i
            i++
        }
		return -1
	}
	
	override fun getCount(): Int {
        return ressorts.size
    }
	
	/**
	 * Compares against the pageNumber text, which is the same value getItemId parses into a Long.
	 */
	override fun containsItem(itemId: Long): Boolean {
		for (r in ressorts) {
            if (itemId.toString() == r.pageNumber) return true
        }
		return false
	}
	
	override fun createFragment(position: Int): Fragment {
		// With an empty list, the remainder below would divide by zero.
		if(ressorts.size == 0) throw IndexOutOfBoundsException()
		// For example, with 3 ressorts, position 15004 maps to list index 1.
		val newPosition = position % ressorts.size
		val fragment = RessortFragment()
        val bundle = Bundle()
        // This argument is the only way the new fragment learns which ressort it shows.
        bundle.putString("ressort_page_number", ressorts[newPosition].pageNumber)
        fragment.arguments = bundle
		return fragment
	}
	
	fun setRessorts(ressorts: List<HtmlRessort>) {
		this.ressorts.clear()
		this.ressorts.addAll(ressorts)
		notifyDataSetChanged()
	}

	override fun getPageTitle(position: Int): CharSequence? {
		if(ressorts.size == 0) return null
		val newPos = position % ressorts.size
		// A negative position leaves a negative remainder in Kotlin, so it is rejected here.
		if(newPos < 0 || newPos >= ressorts.size) return null
		return ressorts[newPos].title
	}
	
	override fun getItemCount(): Int {
		// For example, 3 ressorts give 30000 pages, and an empty list gives 0.
		return ressorts.size * loopCount
	}
	
	override fun getItemId(position: Int): Long {
		if(ressorts.size == 0) return -1
		// Every repeat of a ressort returns the same id. A null pageNumber becomes id 0.
		val id = ressorts[position % ressorts.size].pageNumber ?: "0"
		return id.toLong()
	}
}
