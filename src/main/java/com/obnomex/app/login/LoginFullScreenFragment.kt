/*
 * Runs the full-screen login screen inside a navigation graph. It switches between a login form
 * and a logout section by the current subscription, sends credentials to LoginViewModel, and
 * leaves by popping the back stack followed by resetLoginState. Links in the info text get an
 * inline URLSpan subclass: privacy and terms links go to FullScreenLinkSpan, and every other link
 * goes to the UI event bus, falling back to an ACTION_VIEW intent. A global layout listener on the
 * activity's decor view reports keyboard visibility to the parent through the same bus; it is
 * added in onCreateView and must be removed in onDestroyView.
 */
package com.obnomex.app.login

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnomex.app.abo.IssueCheckStatus
import com.obnomex.app.binding.LoginFullscreenBinding
import com.obnomex.app.issue.ViewUtils
import com.obnomex.events.AppEvents
import de.zeit.print.android.R

class LoginFullScreenFragment: LoginFullScreenFragmentBase() {
    lateinit var binding: LoginFullscreenBinding
    private val viewModel by viewModels<LoginViewModel>()
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Shared by the root, loginInfo2 and logoutLoginInfo, so focus landing on any of these
     * non-input views closes the keyboard.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            // Hide the keyboard when a non-input view gains focus
            ViewUtils.hideKeyboard(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = LoginFullscreenBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener {
            // Dismiss login flow
            findNavController().popBackStack()
            // The close button, handleBackPressed and a valid login all make the same two calls in
            // the same order: pop first, then reset the login state.
            viewModel.resetLoginState()
        }

        binding.remindPassword.setOnClickListener {
            viewModel.openRemindPasswordDialog(this)
        }

        val spObj = SpannableStringBuilder(
            Html.fromHtml(
                getString(R.string.login_info)
            )
        )
        val spanUrls = spObj.getSpans(0, spObj.length, URLSpan::class.java)
        for (span in spanUrls) {
            val start = spObj.getSpanStart(span)
            val end = spObj.getSpanEnd(span)
            val flags = spObj.getSpanFlags(span)
            // The anonymous span copies the original URL and captures the original span, whose url
            // the click handler reads. getSpans returns a copy, so removing spans within the loop
            // is fine.
            spObj.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    Log.d("URLSpan", "url clicked" + span.url)
                    // The privacy and terms links open the app config's pages, as on the login sheet.
                    if (span.url.contains("privacy") || span.url.contains("agb")) return FullScreenLinkSpan(this@LoginFullScreenFragment, span).onClick(widget)
                    // Any other link is offered to the event bus first, and the result is cast to
                    // Boolean. False means nothing handled it, and the code then starts an
                    // ACTION_VIEW intent. The privacy and agb check is a case-sensitive substring
                    // test, so a URL containing "Privacy" takes this path instead.
                    val findSiblingAdapter =
                        (requireActivity() as IAppActivity).getUiEventBus()
                            .senduiEventResult(
                                AppEvents.EV_NAVIGATE_BROWSER,
                                Uri.parse(span.url)
                            ) as Boolean
                    if (!findSiblingAdapter) {
                        val target = Uri.parse(span.url)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = target
                        startActivity(intent)
                    }
                }
            }, start, end, flags)
            spObj.removeSpan(span)
        }

        binding.loginInfo2.text = spObj
        binding.loginInfo2.movementMethod = LinkMovementMethod.getInstance()
        binding.loginButton.setOnClickListener {
            ViewUtils.hideKeyboard(this)
            viewModel.login(binding.loginEditText.text.toString(),
                binding.loginPasswordEditText.text.toString())
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            viewModel.openErrorDialog(requireActivity() as IAppActivity, errorMessage).show()
        }

        viewModel.loginResult.observe(viewLifecycleOwner) { status ->
            if (status == IssueCheckStatus.CHECK_STATUS_VALID) {
                findNavController().popBackStack()
                viewModel.resetLoginState()
            }
        }

        viewModel.loginInProgress.observe(viewLifecycleOwner) { isInProgress ->
            (requireActivity() as IAppActivity).setBlockUI(isInProgress)
        }

        // Logged-in users see the logout section and the no-login question. Everyone else, also
        // with no login at all, sees the login form.
        viewModel.currentAbo.observe(viewLifecycleOwner){abo ->
            if (abo?.isLoggedIn == true) {
                binding.logoutContainer.visibility = View.VISIBLE
                binding.loginContainer.visibility = View.GONE
                binding.logoutLoginInfo.visibility = View.VISIBLE
            } else {
                binding.logoutContainer.visibility = View.GONE
                binding.loginContainer.visibility = View.VISIBLE
                binding.logoutLoginInfo.visibility = View.GONE
            }
        }
        binding.logoutButton.setOnClickListener {
            viewModel.logout()
        }

        viewModel.emailInvalidState.observe(viewLifecycleOwner) { emailInvalidState ->
            if (emailInvalidState) {
                (requireActivity() as IAppActivity).getUiEventBus().senduiEvent(
                    com.obnomex.events.AppEvents.EV_SHOW_ERROR_DIALOG,
                    getString(R.string.login_wrong_email))
            }
        }

        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Inform visible/invisible keyboard to parent
            val r = Rect()
            binding.root.getWindowVisibleDisplayFrame(r)
            // Root height minus the visible frame. With a 2000 px root and a visible frame from 0
            // to 1200, heightDiff is 800, which is above 500, so the keyboard is reported as
            // visible.
            val heightDiff: Int = binding.root.rootView.height - (r.bottom - r.top)

            // A layout pass can still arrive while this screen is closing; it then has nobody to tell.
            if (!isAdded) return@OnGlobalLayoutListener
            // requireActivity throws once the fragment is detached, which is why the isAdded check
            // has to come first.
            val uiEventBus = (requireActivity() as IAppActivity).getUiEventBus()
            uiEventBus.senduiEvent(AppEvents.EV_KEYBOARD_VISIBILITY,
                KeyboardVisibility(heightDiff > 500, LoginViewModel.FULLSCREEN_LOGIN_TAG))
        }
        // Kept so onDestroyView can remove this exact instance. The decor view outlives the
        // fragment's view, so without removal each new view would add another listener holding an
        // old binding.
        globalLayoutListener = layoutListener
        requireActivity().window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        binding.root.onFocusChangeListener = focusChangeListener
        binding.loginInfo2.onFocusChangeListener = focusChangeListener
        binding.logoutLoginInfo.onFocusChangeListener = focusChangeListener

        return binding.root
    }

    override fun onDestroyView() {
        globalLayoutListener?.let {
            requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        super.onDestroyView()
    }

    /**
     * Always returns true after popping, so every back press is reported as handled here.
     */
    override fun handleBackPressed(): Boolean {
        findNavController().popBackStack()
        viewModel.resetLoginState()
        return true
    }

    companion object {
        @JvmStatic
        fun viewModelOfFull(fragment: LoginFullScreenFragment): LoginViewModel = fragment.viewModel
    }
}
