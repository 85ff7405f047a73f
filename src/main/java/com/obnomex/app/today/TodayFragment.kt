/*
 * Builds the "today" screen by inflating a view binding and observing LiveData on an
 * activity-scoped TodayViewModel, handing each stream to an observer object constructed with this
 * fragment. The companion's extension functions fill the views for the greeting, main article,
 * article and audio lists, ad and game, and handle their clicks. Being inside the companion, they
 * can read the private binding, viewModel and adapters. The vertical scroll offset is written to
 * the view model's savedStateHandle in onPause and restored in onCreateView, and a
 * continue-reading pop-up is added when the view model's shouldUpdate() reports true.
 */
package com.obnomex.app.today

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.obnomex.app.MainActivity
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.binding.FragmentTodayBinding
import com.obnomex.app.today2.TodayAdModel
import com.obnomex.app.today2.TodayArticleModel
import com.obnomex.app.today2.TodayGameModel
import com.obnomex.app.today2.TodayMainArticleModel
import com.obnomex.app.gui.GravitySnapHelper
import com.obnomex.app.popup.continuereading.ContinueReadingFragment
import de.zeit.print.android.R

class TodayFragment: TodayFragmentBase() {

    companion object {
        const val initialIndex: Int = 0

        /**
         * A null game hides its container and returns early. Otherwise the tablet or phone image
         * and its size are chosen, and the size is built as a "width:height" string, e.g. 1200 and
         * 600 give "1200:600". It is set as the ConstraintLayout dimensionRatio before loading, so
         * the image view keeps that aspect ratio.
         */
        fun TodayFragment.bindGame(item: TodayGameModel?) {
            if (item == null) {
                binding.gameViewContainer.visibility = View.GONE
                return
            }
            binding.gameTitle.text = item.title
            binding.gameViewContainer.visibility = View.VISIBLE
            val (uri: String, size: String) =
                    if (isTabletUi) item.imagePathTablet to ("${item.imageWidthTablet}:${item.imageHeightTablet}")
                    else item.imagePath to ("${item.imageWidth}:${item.imageHeight}")
            (binding.gameImage.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = size
            viewModel.loadCover(binding.gameImage, uri)
            binding.gameImageContainer.setOnClickListener(TodayActionClickListener(this, item))
        }

        /**
         * Same null handling and ratio logic as bindGame, but the click goes through
         * TodayItemClickListener.
         */
        fun TodayFragment.bindAd(item: TodayAdModel?) {
            if (item == null) {
                binding.adsViewContainer.visibility = View.GONE
                return
            }
            binding.adsViewContainer.visibility = View.VISIBLE
            val (uri: String, size: String) =
                    if (isTabletUi) item.imagePathTablet to ("${item.imageWidthTablet}:${item.imageHeightTablet}")
                    else item.imagePath to ("${item.imageWidth}:${item.imageHeight}")
            (binding.adsImage.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = size
            viewModel.loadCover(binding.adsImage, uri)
            binding.adsImageContainer.setOnClickListener(TodayItemClickListener(this, item))
        }

        fun TodayFragment.setHeader(header: String?) {
            binding.weekday.text = header
        }

        /**
         * Each text prefers its quote or subline and falls back to the plain field when that value
         * is null or empty, e.g. an empty authorQuote shows heading.
         */
        fun TodayFragment.bindArticle(item: TodayMainArticleModel) {
            binding.mainArticleHeading.text =
                    if(!item.authorQuote.isNullOrEmpty()) item.authorQuote
                    else item.heading
            binding.mainArticleHeading.text =
                    if(!item.authorQuote.isNullOrEmpty()) item.authorQuote
                    else item.heading
            binding.mainArticleTitle.text =
                    if(!item.articleQuote.isNullOrEmpty()) item.articleQuote
                    else item.title
            binding.mainArticleSubtitle.text =
                    if(!item.subline.isNullOrEmpty()) item.subline
                    else item.subtitle
            // Binding the main article ends the loading state.
            binding.loadingContainer.visibility = View.GONE
            binding.mainArticleViewContainer.setOnClickListener(TodayFragmentClickListener(this))
        }

        @Suppress("UNUSED_PARAMETER")
        fun TodayFragment.onRefreshClick(button: View?) {
            viewModel.openMainArticle()
        }

        fun TodayFragment.openAdInBrowser(item: TodayAdModel, view: View?) {
            // Without network for the action, nothing is tracked and no navigation happens.
            if (!viewModel.hasNetworkForAction()) return
            WebtrekkTracker.trackClick(
                "Home",
                "verlag.premium.examplepaper..heute.exde",
                "mobile_app.examplepaper",
                "ad",
                null,
                null,
                null,
                "open"
            )
            // The in-app browser reads its header and URL from these two bundle keys; ads use a
            // fixed string resource as the header.
            bundleOf(
                "header_bundle_key" to getString(R.string.in_app_browser_ads_header),
                "url_bundle_key" to item.openLink
            ).let {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_navigate_to_in_app_browser, it, null)
            }
        }

        fun TodayFragment.openGameInBrowser(game: TodayGameModel, view: View?) {
            if (!viewModel.hasNetworkForAction()) return
            WebtrekkTracker.trackClick(
                "Home",
                "verlag.premium.examplepaper..heute.exde",
                "mobile_app.examplepaper",
                "game",
                null,
                null,
                null,
                "open"
            )
            // Games pass their own title as the browser header, unlike ads.
            bundleOf(
                "header_bundle_key" to game.title,
                "url_bundle_key" to game.openLink
            ).let {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_navigate_to_in_app_browser, it, null)
            }
        }

        /**
         * behaviour is the vertical offset in pixels; the horizontal offset stays 0.
         */
        fun TodayFragment.scrollTo(behaviour: Int) {
            binding.mainScroll.run {
                scrollTo(0, behaviour)
            }
        }

        fun TodayFragment.updateAudioList(items: List<TodayViewModel.TodayAudioItem>?) {
            audioAdapter.run {
                // A null list is skipped, so the adapter keeps what it showed before.
                items?.let { submitList(it) }
            }
        }

        fun TodayFragment.updateArticles(items: List<TodayArticleModel>?) {
            articlesAdapter.run {
                items?.let { submitList(it) }
            }
            // The loading view is hidden even when items is null.
            binding.loadingContainer.visibility = View.GONE
        }

        fun TodayFragment.viewModelOf() = viewModel
    }

    /**
     * Scoped to the activity, so the instance and its savedStateHandle outlive this fragment's
     * view and are shared with other fragments of that activity.
     */
    private val viewModel: TodayViewModel by activityViewModels()
    /**
     * The two adapters and the binding are assigned only in onCreateView; calling the companion
     * functions before that throws UninitializedPropertyAccessException.
     */
    private lateinit var articlesAdapter: TodayArticleAdapter
    private lateinit var audioAdapter: TodayAudioAdapter
    private lateinit var binding: FragmentTodayBinding

    /**
     * Tablets (no smartphone UI) lay out two article columns and use the tablet images.
     */
    private val isTabletUi: Boolean get() = !resources.getBoolean(R.bool.isSmartphoneUi)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentTodayBinding.inflate(inflater, container, false)

        viewModel.greeting.observe(viewLifecycleOwner, TodayTitleObserver(this))
        viewModel.mainArticle.observe(viewLifecycleOwner, TodayStateObserver(this))

       // The adapter receives the tablet flag once at creation and does not follow later
       // configuration changes.
       articlesAdapter = TodayArticleAdapter(viewModel, isTabletUi)
        binding.articlesRecyclerView.adapter = articlesAdapter
        viewModel.articles.observe(viewLifecycleOwner, TodayEntriesObserver(this))

        viewModel.advertisement.observe(viewLifecycleOwner, TodayFeatureObserver(this))

        audioAdapter = TodayAudioAdapter(viewModel)
        // The snap helper is attached to the audio list before its adapter is set.
        GravitySnapHelper(Gravity.START).apply { setFromEnd(true) }.attachToRecyclerView(binding.audioRecyclerView)
        binding.audioRecyclerView.adapter = audioAdapter
        viewModel.audioItems.observe(viewLifecycleOwner, TodayListObserver(this))
        binding.navigateToAllAudios.setOnClickListener(TodayAudioNavigationListener(this))

        viewModel.game.observe(viewLifecycleOwner, TodayPanelObserver(this))

        // Restore the scroll position saved in onPause
        viewModel.savedStateHandle.get<Int>("scroll_state_bundle")?.let { behaviour ->
            binding.mainScroll.post(TodayPositionRunnable(this, behaviour))
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Saved here and read back in onCreateView under the same key, where it is posted to the
        // scroll view's message queue so it runs only after the view is attached.
        viewModel.savedStateHandle["scroll_state_bundle"] = binding.mainScroll.scrollY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The emitted items are not used; each emission only triggers the shouldUpdate() check.
        viewModel.visibleArticles.observe(viewLifecycleOwner, TodayLambdaObserver { items ->
            if (viewModelOf().shouldUpdate()) {
                // paused is set before the pop-up is added.
                viewModelOf().paused = true;
                (activity as? MainActivity)?.run {
                    val newFragment = ContinueReadingFragment()
                    // Show the continue-reading pop-up unless it is already displayed
                    val fragment = supportFragmentManager.findFragmentById(R.id.pop_up_container)
                    // The pop-up is added when the container is empty or holds a fragment of
                    // another class; in the latter case the new pop-up is added on top of it.
                    if (fragment == null || fragment.javaClass != newFragment.javaClass) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.setCustomAnimations(
                            R.anim.slide_up, R.anim.slide_down)
                        transaction.add(R.id.pop_up_container, newFragment)
                        transaction.commit()
                    }
                }
            }
        });
    }
}
