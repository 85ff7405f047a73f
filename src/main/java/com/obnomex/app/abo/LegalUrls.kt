/*
 * Exposes six legal and account URLs as LiveData, read from the JSON of the config held in the app
 * state. They are loaded once at construction and again on each evAppInitDone. Values therefore
 * appear whether the config is ready before or after this object is built. Because loading uses
 * setValue, both construction and event delivery must happen on the main thread.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App

public class LegalUrls : UiEventListener
{
    private val _faqUrl = MutableLiveData<String?>()
    private val _privacyUrl = MutableLiveData<String?>()
    private val _impressumUrl = MutableLiveData<String?>()
    private val _termsAndConditionsUrl = MutableLiveData<String?>()
    private val _probeAboUrl = MutableLiveData<String?>()
    private val _remindPasswordUrl = MutableLiveData<String?>()

    val faqUrl: LiveData<String?> = _faqUrl
    val privacyUrl: LiveData<String?> = _privacyUrl
    val impressumUrl: LiveData<String?> = _impressumUrl
    val termsAndConditionsUrl: LiveData<String?> = _termsAndConditionsUrl
    val probeAboUrl: LiveData<String?> = _probeAboUrl
    val remindPasswordUrl: LiveData<String?> = _remindPasswordUrl

    init {
        AppEvents.addListener("evAppInitDone", this)
        loadP4pAppDataUrls()
    }

    // Does nothing while the app state or its config is null. A key absent from the JSON leaves
    // its LiveData as it was, so a value set earlier is never cleared here, and a URL that was
    // never present stays without a value.
    private fun loadP4pAppDataUrls()
    {
        val appConfig = App.getInstance().appState

        if (appConfig != null)
        {
            val config = appConfig.config

            if (config != null)
            {
                // The JSON keys differ from the property names; for example, datenschutzUrl feeds
                // privacyUrl, imprintUrl feeds impressumUrl, and agbUrl feeds
                // termsAndConditionsUrl.
                val faqUrl = config.json.optString("faqUrl", null)

                if (faqUrl != null)
                {
                    _faqUrl.setValue(faqUrl);
                }

                val privacyUrl = config.json.optString("datenschutzUrl", null)

                if (privacyUrl != null)
                {
                    _privacyUrl.setValue(privacyUrl);
                }

                val impressumUrl = config.json.optString("imprintUrl", null)

                if (impressumUrl != null)
                {
                    _impressumUrl.setValue(impressumUrl);
                }

                val termsAndConditionsUrl = config.json.optString("agbUrl", null)

                if (termsAndConditionsUrl != null)
                {
                    _termsAndConditionsUrl.setValue(termsAndConditionsUrl);
                }

                val probeAboUrl = config.json.optString("probAboUrl", null)

                if (probeAboUrl != null)
                {
                    _probeAboUrl.setValue(probeAboUrl);
                }

                val remindPasswordUrl = config.json.optString("remindPassUrl", null)

                if (remindPasswordUrl != null)
                {
                    _remindPasswordUrl.setValue(remindPasswordUrl);
                }
            }
        }
    }

    override fun uiEvent(
        event: String?,
        data: Any?
    ): Boolean
    {
        // Every event returns true, but only evAppInitDone triggers a reload, which overwrites
        // each URL whose key is present.
        if (event == "evAppInitDone")
        {
            loadP4pAppDataUrls();
        }

        return true;
    }
}
