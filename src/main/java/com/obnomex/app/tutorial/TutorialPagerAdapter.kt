/*
 * Creates one fragment per tutorial page. The push page gets a push settings fragment, and every
 * other page gets a page fragment whose arguments carry the page's tutorial path.
 */
package com.obnomex.app.tutorial

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obnomex.app.tutorial.push.TutorialPagePushFragment

class TutorialPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val items = ArrayList<TutorialViewModel.TutorialPage>()

    /**
     * Ids come from the pages themselves, so after setPages the adapter can tell which existing
     * fragments still match a page.
     */
    override fun containsItem(itemId: Long) = items.any { it.id == itemId }

    override fun createFragment(position: Int): Fragment {

        if (items[position].isPushPage) return TutorialPagePushFragment()

        val fragment = TutorialFragment2()
        val bundle = Bundle()
        bundle.putString("arg_tutorial_url_bundle_key", items[position].tutorialPath)
        fragment.arguments = bundle
        return fragment
    }

    fun setPages(collection: List<TutorialViewModel.TutorialPage>) {
        items.clear()
        items.addAll(collection)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long = items[position].id
}
