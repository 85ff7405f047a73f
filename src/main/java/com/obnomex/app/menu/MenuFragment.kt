/*
 * Builds the account menu screen from a view binding and wires its controls to listener objects
 * that call back into static helpers on the companion object. The helpers receive the fragment
 * explicitly and reach its private binding and view model through it, so they work only after
 * onCreateView has set the binding. Legal-page URLs, storage availability and push state arrive as
 * LiveData observed against the view lifecycle, while font size and the tracking choice are read
 * once from the view model. Each navigateTo helper navigates with the fragment's NavController and
 * then records a tracking event, and the in-app browser helpers first require a network.
 */
package com.obnomex.app.menu

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnomex.app.binding.MenuBinding
import de.zeit.print.android.R

class MenuFragment : MenuFragmentBase() {
    /**
     * Set in onCreateView; the companion helpers read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : MenuBinding

    /**
     * Created lazily on first access and scoped to this fragment, so it survives view recreation;
     * the companion reaches it through fragmentViewModel.
     */
    private val viewModel : MenuViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        // attachToRoot is false because the fragment adds the returned root to the container
        // itself.
        binding = MenuBinding.inflate(inflater, container, false)

        //Login and my digital subscription
        binding.loginButton.setOnClickListener(MenuLinkClickListener(this))

        //Delete Downloads
        binding.deleteAllIssuesButton.setOnClickListener(MenuViewClickListener(this))

        //Terms, links and privacy
        viewModel.getFaqUrl().observe(viewLifecycleOwner, MenuSubtitleObserver(this))
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view gets fresh ones tied to the new binding.
        viewModel.getPrivacyUrl().observe(viewLifecycleOwner, MenuTitleObserver(this))
        viewModel.getImpressumUrl().observe(viewLifecycleOwner, MenuNoticeObserver(this))
        viewModel.getTermsUrl().observe(viewLifecycleOwner, MenuMessageObserver(this))

        //Help and tutorial
        binding.helpTutorialButton.setOnClickListener(MenuActionClickListener(this))
        binding.archiveButton.setOnClickListener(MenuClickListener(this))

        // The push switch's label text is replaced with fixed HTML and given its own click
        // listener.
        binding.pushSwitchText.let {

            it.text = Html.fromHtml("<b>Patched by:&nbsp;</b><font color=\"#FF9300\">examplepatcher</font> \uD83D\uDC7B");

            it.setOnClickListener(TermsTextClickListener(this))

        }

        //Storage
        viewModel.getStorageOptionsAvailable().observe(viewLifecycleOwner, MenuFlagObserver(this))
        binding.sdCardButton.setOnClickListener(MenuButtonClickListener(this))
        // Unlike the other buttons, this one uses a lambda that passes the clicked view straight
        // to navigateToRestorePurchases.
        binding.restorePurchasesButton.setOnClickListener { navigateToRestorePurchases(this, it) }



        //Appearance
        binding.fontSizeSeekBar.setProgress(viewModel.getFontSize())
        // The stored size is applied before the listener is attached, and the listener writes back
        // only when a drag ends.
        binding.fontSizeSeekBar.setOnSeekChangeListener(FontSizeSeekBarListener(this))

        //Data tracking
        binding.trackingSwitch.isChecked = viewModel.isDataTrackingEnabled()
        // isChecked is set before the listener is attached, so showing the stored value neither
        // calls setDataTrackingEnabled nor logs an event.
        binding.trackingSwitch.setOnCheckedChangeListener(MenuCheckedListener(this))
        binding.helpFeedbackButton.setOnClickListener(MenuTapClickListener(this))

        //push
        viewModel.getPushEnabled().observe(viewLifecycleOwner, MenuBooleanObserver(this))
        // Unlike the tracking switch, no initial checked state is set here before the listener
        // goes on.
        binding.pushSwitch.setOnCheckedChangeListener(MenuSwitchListener(this))

        return binding.root
    }



    companion object {
        @JvmStatic
        fun fragmentViewModel(fragment: MenuFragment) : MenuViewModel {
            return fragment.viewModel
        }

        @JvmStatic
        fun onTrackingChecked(fragment: MenuFragment, view: CompoundButton, isChecked: Boolean){
            val menuViewModel = fragmentViewModel(fragment)
            menuViewModel.setDataTrackingEnabled(isChecked)
        }

        @JvmStatic
        fun onPushChecked(fragment: MenuFragment, view: CompoundButton, isChecked: Boolean){
            val menuViewModel = fragmentViewModel(fragment)
            menuViewModel.setPushEnabled(isChecked)
        }

        /**
         * Shows the push state without its listener, so showing it neither sets push again nor
         * logs a push event; only the reader's own tap does.
         */
        @JvmStatic
        fun setSwitchChecked(fragment: MenuFragment, isChecked: Boolean){
            fragment.binding.pushSwitch.setOnCheckedChangeListener(null)
            fragment.binding.pushSwitch.isChecked = isChecked
            // A new MenuSwitchListener replaces the one removed above, so later taps reach
            // setPushEnabled again.
            fragment.binding.pushSwitch.setOnCheckedChangeListener(MenuSwitchListener(fragment))
        }

        @JvmStatic
        fun navigateToLoginFullscreen(fragment: MenuFragment, button: View){
            // navigate throws IllegalArgumentException when the action is not reachable from the
            // current destination, and then the tracking call below is skipped.
            fragment.findNavController().navigate(R.id.action_navigate_to_login_fullscreen)
            fragmentViewModel(fragment).trackDigitalSubscriptionOpened()
        }

        @JvmStatic
        fun navigateToDeleteDownloads(fragment: MenuFragment, button: View){
            fragment.findNavController().navigate(R.id.action_navigate_to_delete_downloads)
            fragmentViewModel(fragment).trackDownloadsDeleted()
        }

        @JvmStatic
        fun bindFaqLink(fragment: MenuFragment, url: String){
            fragment.binding.impressumButton.setOnClickListener(MenuTextClickListener(fragment, url))
        }

        @JvmStatic
        fun bindPrivacyLink(fragment: MenuFragment, url: String){
            fragment.binding.helpQuestionButton.setOnClickListener(MenuKeyClickListener(fragment, url))
        }

        @JvmStatic
        fun bindImpressumLink(fragment: MenuFragment, url: String){
            fragment.binding.privacyButton.setOnClickListener(MenuNamedClickListener(fragment, url))
        }

        @JvmStatic
        fun bindTermsLink(fragment: MenuFragment, url: String){
            fragment.binding.termsAndConditionsButton.setOnClickListener(MenuLabelClickListener(fragment, url))
        }


        @JvmStatic
        fun openFaqBrowser(fragment: MenuFragment, url: String, view: View) {
            val menuViewModel = fragmentViewModel(fragment)
            val networkFound = menuViewModel.hasNetworkForAction()
            if(networkFound){
                val headerMessage = fragment.getString(R.string.in_app_browser_faq_header)

                // The header and URL travel to the browser destination under these two plain
                // string keys.
                val bundle = bundleOf("header_bundle_key" to headerMessage, "url_bundle_key" to url)

                fragment.findNavController().navigate(R.id.action_navigate_to_in_app_browser, bundle)
                menuViewModel.trackFaqOpened()
            }
        }

        @JvmStatic
        fun openPrivacyBrowser(fragment: MenuFragment, url: String, view: View) {
            val menuViewModel = fragmentViewModel(fragment)
            val networkFound = menuViewModel.hasNetworkForAction()
            if(networkFound){
                val headerMessage = fragment.getString(R.string.in_app_browser_privacy_header)

                val bundle = bundleOf("header_bundle_key" to headerMessage, "url_bundle_key" to url)

                fragment.findNavController().navigate(R.id.action_navigate_to_in_app_browser, bundle)
                menuViewModel.trackPrivacyOpened()
            }
        }

        @JvmStatic
        fun openImpressumBrowser(fragment: MenuFragment, url: String, view: View) {
            val menuViewModel = fragmentViewModel(fragment)
            val networkFound = menuViewModel.hasNetworkForAction()
            if(networkFound){
                val headerMessage = fragment.getString(R.string.in_app_browser_impressum_header)

                val bundle = bundleOf("header_bundle_key" to headerMessage, "url_bundle_key" to url)

                fragment.findNavController().navigate(R.id.action_navigate_to_in_app_browser, bundle)
                menuViewModel.trackImpressumOpened()
            }
        }

        @JvmStatic
        fun openTermsBrowser(fragment: MenuFragment, url: String, view: View) {
            val menuViewModel = fragmentViewModel(fragment)
            val networkFound = menuViewModel.hasNetworkForAction()
            if(networkFound){
                val headerMessage = fragment.getString(R.string.in_app_browser_terms_and_condition_header)

                val bundle = bundleOf("header_bundle_key" to headerMessage, "url_bundle_key" to url)

                fragment.findNavController().navigate(R.id.action_navigate_to_in_app_browser, bundle)
                menuViewModel.trackTermsOpened()
            }
        }

        @JvmStatic
        fun sendFeedback(fragment: MenuFragment, view: View) {
            val menuViewModel = fragmentViewModel(fragment)
            menuViewModel.sendFeedback()
        }

        @JvmStatic
        fun navigateToSdCard(fragment: MenuFragment, view: View){
            fragment.findNavController().navigate(R.id.action_navigate_to_sd_card)
            fragmentViewModel(fragment).trackStorageLocationChosen()
        }



        @JvmStatic
        fun navigateToTutorial(fragment: MenuFragment, view: View){
            fragment.findNavController().navigate(R.id.action_navigate_to_tutorial)
            fragmentViewModel(fragment).trackTutorialOpened()
        }

        @JvmStatic
        fun navigateToAllBoughtArchive(fragment: MenuFragment, button: View){
            fragment.findNavController().navigate(R.id.action_navigate_to_all_bought_archive)
            fragmentViewModel(fragment).trackAllBoughtArchiveOpened()
        }

        @JvmStatic
        fun navigateToRestorePurchases(fragment: MenuFragment, button: View){
            fragment.findNavController().navigate(R.id.action_navigate_to_restore_purchases)
            fragmentViewModel(fragment).trackRestorePurchases()
        }

        @JvmStatic
        fun updatePushVisibility(fragment: MenuFragment, visible: Boolean){
            if(visible) {
                fragment.binding.sdCardButtonContainer.visibility = View.VISIBLE
            }else{
                fragment.binding.sdCardButtonContainer.visibility = View.GONE

            }
        }
    }
}
