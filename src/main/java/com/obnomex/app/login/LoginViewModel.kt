/*
 * Backs the login screen by passing on the external login object's progress, error, result and
 * current subscription LiveData, and keeping its own flag for whether the email is well formed.
 * The login flow runs in a fixed order: check the email format, then check connectivity, then hand
 * off to the external object. The legal and password URLs come from the URL source. The
 * open-dialog methods read those URLs only at call time and navigate to an in-app browser dialog.
 * Saved state decides whether the dark mode popup can appear.
 */
package com.obnomex.app.login

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.model.AboLoginTask as LoginTask
import com.obnomex.app.abo.ExternalAboLoginViewModel
import com.obnomex.app.abo.IssueCheckStatus
import com.obnomex.app.abo.LegalUrls
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class LoginViewModel(
    private val appUrlsRepository: LegalUrls,
    private val externalAboRepository: ExternalAboLoginViewModel,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * These are read through value when a link is tapped, so a URL that is still null at that
     * moment makes its open method do nothing.
     */
    private val remindPasswordUrl: LiveData<String?>
    private val privacyUrl: LiveData<String?>
    private val termsUrl: LiveData<String?>

    val loginInProgress: LiveData<Boolean>

    private val emailInvalid: MutableLiveData<Boolean>
    val emailInvalidState: LiveData<Boolean>
    val errorMessage: LiveData<String?>
    val loginResult: LiveData<IssueCheckStatus?>
    val currentAbo: LiveData<LoginTask?>

    /**
     * Read from the saved-state key "boardingFlow"; it is null when the key is absent, and only an
     * exact true enables the dark mode popup.
     */
    private var boardingFlow: Boolean?

    init {
        remindPasswordUrl = appUrlsRepository.remindPasswordUrl
        privacyUrl = appUrlsRepository.privacyUrl
        termsUrl = appUrlsRepository.termsAndConditionsUrl

        // These fields hold the same LiveData instances as the external object, so its updates
        // reach observers of this view model directly.
        loginInProgress = externalAboRepository.loginInProgress

        emailInvalid = MutableLiveData()
        // Every attempt is passed on, so a repeated invalid address is reported again.
        emailInvalidState = emailInvalid

        errorMessage = externalAboRepository.errorMessage
        loginResult = externalAboRepository.loginResult
        currentAbo = externalAboRepository.currentAbo

        val issueId: Int? = savedStateHandle["issueId"]
        boardingFlow = savedStateHandle["boardingFlow"]

        // Set in init so that any observer attaching later first receives false rather than no
        // value.
        emailInvalid.value = false
    }

    /** The login is over (closed or accepted): the next one starts from no result. */
    fun resetLoginState() {
        externalAboRepository.resetLoginState()
    }

    /**
     * The dialog is only created, and the caller must show it; the cast throws ClassCastException
     * if the activity is not a Context.
     */
    fun openErrorDialog(activity: IAppActivity, message: String?): Dialog =
        AlertDialog.Builder(activity as Context).setMessage(message).setPositiveButton(android.R.string.ok, null).create()

    fun showDarkModePopupIfNeeded() {
        //Show Dark Mode Popup
        if (boardingFlow == true) {
            // Masking leaves only the night bits; if any link in the chain is null the subject is
            // null, falls to else, and nothing happens.
            when (App.getInstance()?.currentActivity?.resources?.configuration?.uiMode?.and(
                Configuration.UI_MODE_NIGHT_MASK
            )) {
                Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    App.getInstance().currentActivity?.also {
                        val navController =
                            Navigation.findNavController(it, R.id.nav_host_fragment)
                        // Navigates through the activity's nav host, not a fragment, with no
                        // arguments or options.
                        navController.navigate(
                            R.id.action_navigate_to_dark_mode_popup,
                            null,
                            null
                        )
                    }
                }

                else -> {
                }
            }
        }
    }

    fun login(login: String, password: String) {
        val isValid: Boolean = Patterns.EMAIL_ADDRESS.matcher(login).matches()
        if (!isValid) {
            this.emailInvalid.value = true
        } else {
            this.emailInvalid.value = false
            // Connectivity is checked only after the format passes, so a bad address while offline
            // reports the invalid email and shows no toast.
            val reachable = App.getInstance().networkPolicy.isOnline()
            if (reachable) {
                externalAboRepository.performLogin(login, password)
            } else {
                // Offline feedback appears only when the current activity is a MainActivity;
                // otherwise the call ends silently.
                App.getInstance()?.currentActivity?.also {
                    if (it is MainActivity) {
                        it.showToastMessage(it.getString(R.string.offline_info_toast), 2000)
                    }
                }
            }
        }
    }

    /**
     * Uses the same offline handling as login, but with no input check.
     */
    fun logout() {
        val reachable = App.getInstance().networkPolicy.isOnline()
        if (reachable) {
            externalAboRepository.performLogout()
        } else {
            App.getInstance()?.currentActivity?.also {
                if (it is MainActivity) {
                    it.showToastMessage(it.getString(R.string.offline_info_toast), 2000)
                }
            }
        }
    }

    /**
     * The header comes from a string resource and the URL is passed under "url_bundle_key"; the
     * remind-password and terms methods below follow the same pattern with their own URL and
     * header.
     */
    fun openPrivacyDialog(fragment: Fragment) {
        this.privacyUrl.value?.also {
            val arguments: Bundle = bundleOf(
                "header_bundle_key" to fragment.getString(R.string.in_app_browser_privacy_header),
                "url_bundle_key" to it
            )
            NavHostFragment.findNavController(fragment).navigate(
                R.id.action_navigate_to_in_app_browser_dialog,
                arguments,
                null
            )
        }
    }

    fun openRemindPasswordDialog(fragment: Fragment) {
        this.remindPasswordUrl.value?.also {
            val arguments: Bundle = bundleOf(
                "header_bundle_key" to fragment.getString(R.string.in_app_browser_remind_password_header),
                "url_bundle_key" to it
            )
            NavHostFragment.findNavController(fragment).navigate(
                R.id.action_navigate_to_in_app_browser_dialog,
                arguments,
                null
            )
        }
    }

    fun openTermsDialog(fragment: Fragment) {
        this.termsUrl.value?.also {
            val arguments: Bundle = bundleOf(
                "header_bundle_key" to fragment.getString(R.string.in_app_browser_terms_and_condition_header),
                "url_bundle_key" to it
            )
            NavHostFragment.findNavController(fragment).navigate(
                R.id.action_navigate_to_in_app_browser_dialog,
                arguments,
                null
            )
        }
    }

    companion object {
        /** Names the full-screen login in its keyboard events. */
        const val FULLSCREEN_LOGIN_TAG = "fullscreen_login"
    }
}
