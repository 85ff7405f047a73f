/*
 * Builds the login sheet shown as a modal. It inflates the view binding, wires the buttons to
 * LoginViewModel calls and activity navigation, and reacts to the view model's LiveData. Links in
 * the info text are swapped for PrivacyTermsLinkSpan instances built with this fragment. A login
 * goes from the button into viewModel.login, and the outcome comes back through the errorMessage,
 * loginResult, loginInProgress and emailInvalidState observers, which show dialogs, block the UI
 * or close the modal. All observers are bound to viewLifecycleOwner, so a recreated view registers
 * fresh ones without stacking the old ones.
 */
package com.obnomex.app.login

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.abo.IssueCheckStatus
import com.obnomex.app.binding.FragmentLoginBinding
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R

class LoginFragment : LoginFragmentBase() {
    lateinit var binding: FragmentLoginBinding
    /**
     * The viewModels delegate scopes this LoginViewModel to this fragment, so it is a different
     * instance from the one in LoginFullScreenFragment.
     */
    private val viewModel by viewModels<LoginViewModel>()

    override fun isInAppBrowser(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener {
            // Dismiss login flow
            (activity as IAppActivity).dismissModal(true)
        }

        binding.remindPassword.setOnClickListener {
            viewModel.openRemindPasswordDialog(this)
        }

        val spObj = SpannableStringBuilder(
            Html.fromHtml(
                getString(R.string.login_info)
            )
        )
        // getSpans returns an array copy, so removing spans inside the loop is fine. Each
        // replacement keeps the original start, end and flags so it covers the same text, and
        // removing the old URLSpan leaves only the replacement to handle the click.
        val spanUrls = spObj.getSpans(0, spObj.length, URLSpan::class.java)
        for (span in spanUrls) {
            val start = spObj.getSpanStart(span)
            val end = spObj.getSpanEnd(span)
            val flags = spObj.getSpanFlags(span)
            spObj.setSpan(PrivacyTermsLinkSpan(span, this), start, end, flags)
            spObj.removeSpan(span)
        }

        binding.loginInfo.text = spObj
        binding.loginInfo.movementMethod = LinkMovementMethod.getInstance()
        binding.loginButton.setOnClickListener {
            viewModel.login(binding.loginEditText.text.toString(),
                binding.loginPasswordEditText.text.toString())
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            viewModel.openErrorDialog(requireActivity() as IAppActivity, errorMessage).show()
        }
        // Only CHECK_STATUS_VALID closes the modal; any other status leaves the form open.
        viewModel.loginResult.observe(viewLifecycleOwner) { status ->
            if (status == IssueCheckStatus.CHECK_STATUS_VALID) {
                (requireActivity() as IAppActivity).dismissModal(true)
            }
        }

        binding.backButton.setOnClickListener {
            (requireActivity() as IAppActivity).goBack()
        }
        ViewUtils.expandTouchArea(binding.backButton)

        viewModel.loginInProgress.observe(viewLifecycleOwner) { isInProgress ->
            (requireActivity() as IAppActivity).setBlockUI(isInProgress)
        }

        // The event carries the wrong-email message as its payload.
        viewModel.emailInvalidState.observe(viewLifecycleOwner) { emailInvalidState ->
            if (emailInvalidState) {
                (requireActivity() as IAppActivity).getUiEventBus().senduiEvent(
                    com.obnomex.events.AppEvents.EV_SHOW_ERROR_DIALOG,
                    getString(R.string.login_wrong_email))
            }
        }
        return binding.getRoot()
    }

    companion object {
        @JvmStatic
        fun viewModelOf(fragment: LoginFragment): LoginViewModel = fragment.viewModel
    }
}
