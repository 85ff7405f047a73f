/*
 * Holds the menu screen's state and side effects. It passes through LiveData from the legal URL,
 * storage and push repositories, reads and writes font size and the tracking choice in
 * AppPreferences, and logs each menu action as a click event with fixed page arguments. Its
 * setters store the value first and then track or broadcast it. sendFeedback assembles a support
 * email from app, device and user data, and hasNetworkForAction gates network-bound actions.
 */
package com.obnomex.app.menu

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.LegalUrls
import com.obnomex.app.abo.PushSettingsViewModel
import com.obnomex.app.abo.StorageOptionsViewModel
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.app.analytics.AnalyticsHelper
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.events.AppEvents
import com.obnomex.p4p.core.App
import com.obnomex.util.email.FeedbackEmailBuilder
import com.urbanairship.UAirship
import de.zeit.print.android.R
import java.util.Locale

class MenuViewModel(private val appPreferences : AppPreferences, private val appUrlsRepository: LegalUrls, private val sdCardRepository: StorageOptionsViewModel, private val pushSettingsRepository: PushSettingsViewModel, savedStateHandle: SavedStateHandle) : ViewModel(){
    /**
     * The LiveData references are read once at construction, so each getter returns the same
     * object taken here.
     */
    private val faqUrl = appUrlsRepository.faqUrl
    private val privacyUrl = appUrlsRepository.privacyUrl
    private val impressumUrl = appUrlsRepository.impressumUrl
    private val termsUrl = appUrlsRepository.termsAndConditionsUrl

    private val storageOptionsAvailable = sdCardRepository.storageOptionsAvailable

    private val pushEnabled = pushSettingsRepository.pushEnabled

    fun getFaqUrl(): LiveData<String?> {
        return faqUrl
    }

    fun getPrivacyUrl(): LiveData<String?> {
        return privacyUrl
    }

    fun getImpressumUrl(): LiveData<String?> {
        return impressumUrl
    }

    fun getTermsUrl(): LiveData<String?> {
        return termsUrl
    }

    fun isDataTrackingEnabled(): Boolean{
        return appPreferences.dataTrackingEnabled
    }

    fun setDataTrackingEnabled(enabled: Boolean){
        // The preference is written before analytics is switched, and the tracking_on or
        // tracking_off event is sent after the switch.
        appPreferences.setDataTrackingEnabled(enabled)

        if(enabled){
            AnalyticsHelper.enable()
        }else{
            AnalyticsHelper.disable()
        }

        val action = if(enabled){
            "tracking_on"
        }else{
            "tracking_off"
        }
        trackEvent(action, "nutzungsdaten_senden")
    }

    fun getStorageOptionsAvailable(): LiveData<Boolean> {
        return storageOptionsAvailable
    }

    fun getFontSize(): Int{
        return appPreferences.fontSize
    }

    fun trackFaqOpened(){
        trackEvent("haeufige_fragen", "konto")
    }

    fun trackPrivacyOpened(){
        trackEvent("datenschutzbestimmungen", "konto")
    }

    fun trackImpressumOpened(){
        trackEvent("impressum", "konto")
    }

    fun trackTermsOpened(){
        trackEvent("nutzungs_und_geschaeftsbedingungen", "konto")
    }

    fun trackDigitalSubscriptionOpened(){
        trackEvent("ihr_digital_abo", "konto")
    }

    fun trackDownloadsDeleted(){
        trackEvent("alle_downloads_loeschen", "konto")
    }

    fun trackTutorialOpened(){
        trackEvent("bedienungshilfe", "konto")
    }

    fun trackAllBoughtArchiveOpened(){
        trackEvent("meine_ausgaben", "konto")
    }

    fun trackRestorePurchases(){
        trackEvent("einkaeufe_wiederherstellen", "konto")
    }

    fun trackStorageLocationChosen(){
        trackEvent("speicherort_waehlen", "konto")
    }

    fun setFontSize(size: Int){
        appPreferences.fontSize = size
        // Broadcasts under ev_font_updated after saving, with the new size as payload.
        AppEvents.post("ev_font_updated", size)
    }

    private fun trackEvent(action: String, section: String){
        // Only section and action vary; the page name, content ids and the empty or null fields
        // are the same for every menu event.
        WebtrekkTracker.trackClick("konto", "verlag.premium.diezeit..konto.zede", "mobile_app.diezeit", section, "", "", null, action)
    }

    fun sendFeedback(){
        // With no current activity, no email is built, yet the feedback event at the end is still
        // tracked.
        val context: Context? = App.get().getCurrentActivity()
        if (context != null) {
            val builder = FeedbackEmailBuilder(context)

            val userInfo = App.get().getUserInfo()
            var firstName = userInfo.getFirstName()
            // A null first name or email is replaced by the feedbackEmptyField text, so the
            // template never receives null.
            if(firstName == null){
                firstName = context.getString(R.string.feedbackEmptyField)
            }

            var email = userInfo.getEmail()
            if(email == null){
                email = context.getString(R.string.feedbackEmptyField)
            }

            val appVersion = App.get().getAppSettings().getAppVersion()
            val deviceInfo = "android " + Build.VERSION.RELEASE
            val pushInfo = userInfo.getPushInfo()

            val channelId = UAirship.shared().channel.id
            // Argument order must match the template's placeholders: app version, device, push
            // info, first name, email, channel id.
            val body = context.getString(R.string.feedbackBodyTemplate, appVersion, deviceInfo, pushInfo, firstName, email, channelId)

            builder.setBody(body)

            // Recipient: device language, then the default language, then German
            var feedbackEmail: String? = null
            val appConfig = App.get().getAppState()
            // If the app state is null, feedbackEmail stays null and is passed to setRecipient as
            // null.
            if (appConfig != null) {
                val config = appConfig.getSettings().getFeedbackEmails()
                // Example: device language fr with no fr entry falls back to the locale provider's
                // language, say en, then to de; missing entries read as empty, so with none set
                // the recipient is empty.
                val language = Locale.getDefault().language.lowercase(Locale.getDefault())
                var localizedEmail = config.optString(language, "")
                if (localizedEmail.isEmpty()) localizedEmail = config.optString(App.get().getLocaleProvider().getLanguage(), "")
                feedbackEmail = if (localizedEmail.isEmpty()) config.optString("de", "") else localizedEmail
            }

            builder.setRecipient(feedbackEmail)

            val subject = context.getString(R.string.feedbackSubject)

            builder.setSubject(subject)

            builder.send()
        }

        trackEvent("feedback", "konto")
    }



    fun hasNetworkForAction(): Boolean{
        var hasNetwork = true
        // Offline always yields false; the toast, shown for 2000 ms, appears only when the current
        // activity is a MainActivity.
        if (!App.get().getNetworkPolicy().isOnline()) {
            hasNetwork = false
            val activity = App.get()?.getCurrentActivity()

            if (activity != null && activity is MainActivity){
                val message: String = activity.getString(R.string.offline_info_toast)

                activity.showToastMessage(message, 2000L)
            }
        }

        return hasNetwork
    }

    fun getPushEnabled(): LiveData<Boolean?>{
        return pushEnabled
    }

    fun setPushEnabled(enabled: Boolean){
        // The repository gets the change first; the push_on or push_off event is logged afterward
        // under the push-nachrichten section.
        pushSettingsRepository.setPushEnabled(enabled)

        val action = if(enabled){
            "push_on"
        }else{
            "push_off"
        }
        trackEvent(action, "push-nachrichten")
    }
}
