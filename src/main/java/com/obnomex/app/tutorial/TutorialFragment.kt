/*
 * Hosts the tutorial pager. Pages from the view model feed a fragment adapter, and the tabs are
 * linked to the pager. A loading overlay covers the pager until more than one page exists. The
 * next button moves forward one page or finishes on the last one, while the close button and back
 * both hand navigation to the view model.
 */
package com.obnomex.app.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import com.obnomex.app.binding.FragmentTutorialBinding
import com.obnomex.app.util.applyPadding

class TutorialFragment : TutorialFragmentBase() {

    private val viewModel: TutorialViewModel by viewModels()

    private lateinit var adapter: TutorialPagerAdapter

    internal lateinit var binding: FragmentTutorialBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentTutorialBinding.inflate(inflater, container, false)
        binding.nextButton.applyPadding()
        binding.nextButton.setOnClickListener { onNextClicked(it) }
        binding.closeButton.applyPadding()
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        adapter = TutorialPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Up to three pages on each side of the current one stay created, so neighbouring pages
        // remain loaded.
        binding.viewPager.offscreenPageLimit = 3
        TabLayoutMediator(binding.tabLayout, binding.viewPager, TutorialTabListener.INSTANCE).attach()
        viewModel.pages.observe(viewLifecycleOwner) { onPagesChanged(it) }
        binding.viewPager.registerOnPageChangeCallback(TutorialPageChangeListener(this))
        return binding.root
    }

    override fun handleBackPressed(): Boolean {
        viewModel.navigateNext()
        // Returning true marks back as handled, so leaving this screen is up to navigateNext.
        return true
    }

    fun onCloseClicked(view: View) {
        viewModel.navigateNext()
    }

    fun onPagesChanged(pages: List<TutorialViewModel.TutorialPage>) {
        // Zero or one page keeps the overlay visible; with more pages it hides after 500 ms.
        if (pages.size > 1)
            binding.loadingContainer.postDelayed({ hideIndicator() }, 500)
        else
            binding.loadingContainer.visibility = View.VISIBLE
        adapter.setPages(pages)
    }

    fun hideIndicator() {
        binding.loadingContainer.visibility = View.GONE
    }

    fun onNextClicked(view: View) {
        val itemCount = binding.viewPager.adapter?.itemCount
        val position = binding.viewPager.currentItem + 1
        // With 4 pages and currentItem 3, position is 4 and equals itemCount, so the tutorial
        // finishes instead of paging.
        if (itemCount == position) viewModel.finishTutorial()
        else binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
