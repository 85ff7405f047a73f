/*
 * Shows a popup for the last read article: its title and ressort, and the issue's release date
 * once it is known. onViewCreated wires both buttons and observes the view model. A null article
 * closes the popup, and a null issue leaves the issue views alone. Tapping the content asks the
 * view model to open the article and then stops the container taking more taps. onStop clears the
 * stored last-read data through refreshArticles. The two overrides decide per navigation
 * destination label, with a 750 ms value for the reader screens.
 */
package com.obnomex.app.popup.continuereading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.NavDestination
import app.purchase.Issue
import com.obnomex.app.MainActivity
import com.obnomex.app.binding.ContinueReadingBinding
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R

class ContinueReadingFragment : ContinueReadingPopupBase() {
    private val viewModelLazy by viewModels<ContinueReadingViewModel>()
    private lateinit var binding: ContinueReadingBinding

    companion object {
        const val ZERO = 0
    }

    /**
     * Does nothing and returns null when the host activity is not a MainActivity.
     */
    private fun maybeClosePopup() = (activity as? MainActivity)?.hidePopUpFragment(this, 0L)

    private fun bindArticle(article: HtmlArticle) {
        binding.articleTitle.text = article.title
        binding.issueTitle.text = article.ressortName
    }

    private fun bindIssue(issue: Issue) {
        // The release date fills the archive date format string, and only then are the divider and
        // the issue number made visible.
        binding.issueNumber.text = getString(R.string.archiveFullIssueDateFormat, issue.releaseDate)
        ViewUtils.setVisible(binding.divider, true)
        ViewUtils.setVisible(binding.issueNumber, true)
    }

    fun continueReadingClicked(view: View) {
        viewModelLazy.openLastReadArticle()
        // Later taps no longer reach the listener, so the article is not opened twice.
        binding.contentContainer.isClickable = false
    }

    fun dismissPopUpClicked(view: View) = maybeClosePopup()

    override fun getDestinationDuration(destination: NavDestination): Long {
        // For example, "html_reader" gives 750L, while "today" or a null label gives 0L.
        return when (destination.label) {
            "html_article_reader",
            "html_reader",
            -> 750L
            else -> 0L
        }
    }

    override fun isDestinationEnabled(destination: NavDestination): Boolean {
        // A null label is unequal to both strings, so it counts as enabled.
        return destination.label != "today"
                && destination.label != "archive"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ContinueReadingBinding.inflate(inflater, container, false)
        // Clips the children to the outline of the container's background.
        binding.contentContainer.clipToOutline = true
        return binding.rootView
    }

    override fun onStop() {
        super.onStop()
        // Clears the store each time the popup stops. The view model's LiveData keep the values
        // they read when it was created.
        viewModelLazy.refreshArticles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener(ContinueReadingDismissClickListener(this))
        binding.contentContainer.setOnClickListener(ContinueReadingClickListener(this))
        // A null article means there is nothing to continue, so the popup is closed.
        viewModelLazy.currentArticle.observe(viewLifecycleOwner, ContinueReadingCallbackObserver { article: HtmlArticle? ->
            article?.let {
                bindArticle(it)
            } ?: maybeClosePopup()
        })
        viewModelLazy.lastReadArticleIssue.observe(viewLifecycleOwner, ContinueReadingLiveDataObserver { issue: Issue? ->
            issue?.let {
                bindIssue(it)
            }
        })
    }


}
