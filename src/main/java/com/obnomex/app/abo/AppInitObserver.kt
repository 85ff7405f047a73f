package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.BaseApp
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.AppConfig
import p4p.user.session.id.UserSession

/**
 * This class observes application events and listens if the app or abo model has been initialized.
 * It provides the app state to find out, whether the app is initialized or not.
 */
public class AppInitObserver : UiEventListener
{
    // Holds the last AppConfig delivered with evAppInitDone or evUserIdEstablished; the readiness
    // checks below read App.getInstance() instead.
    private val _currentAppState = MutableLiveData<AppConfig>()

    init {
        AppEvents.addListener("evAppInitDone", this)
        AppEvents.addListener("evDocAccessUpdated", this)
        AppEvents.addListener("evUserIdEstablished", this)
        AppEvents.addListener("evUserIdChanged", this)
    }

    private fun getBaseApp(): BaseApp {
        return App.getInstance() as BaseApp
    }

    private fun getAppStateLoaded(): Boolean
    {
        return App.getInstance().appState != null
    }

    private fun getAccessModelLoaded(): Boolean
    {
        return App.getInstance().docAccessService != null
    }

    private fun getUserIdEstablished(): Boolean
    {
        return App.getInstance().userIdPolicy.userId != null
    }

    // Bookmarks need the config and a user id; tmgs additionally need the access model.
    private fun canInitCloudBookmarks(): Boolean {
        return getAppStateLoaded() && getUserIdEstablished()
    }

    private fun canInitTmgs(): Boolean {
        return getAppStateLoaded() && getUserIdEstablished() && getAccessModelLoaded()
    }

    /**
     * This returns a [LiveData] with the app state that was passed by the init events.
     */
    public fun getAppState(): LiveData<AppConfig> = _currentAppState

    /**
     * This returns true, when the app is initialized completely.
     */
    public fun isInitDone(): Boolean {
        // Only the config is checked; the user id and the access model may still be missing.
        return getAppStateLoaded()
    }

    override fun uiEvent(event: String?, data: Any?): Boolean
    {
        when(event)
        {
            "evDocAccessUpdated" ->
            {
                if (canInitTmgs())
                {
                    // start tmgs once the access model is available
                    getBaseApp().initTmgsService()
                }

                return true
            }

            "evUserIdChanged" ->
            {
                if (canInitCloudBookmarks())
                {
                    getBaseApp().syncUserData();
                }

                return true
            }

            "evAppInitDone",
            "evUserIdEstablished" ->
            {
                // Several events can each find all conditions met, so startBookmarks and startTmgs
                // may run more than once; nothing here records an earlier start.
                val appInit = data

                // Data that is not an AppConfig, as can happen on evUserIdEstablished, leaves the
                // app state untouched.
                if (appInit is AppConfig)
                {
                    _currentAppState.postValue(appInit);
                }

                if (canInitCloudBookmarks())
                {
                    getBaseApp().syncUserData();
                }

                if (canInitTmgs())
                {
                    getBaseApp().initTmgsService();
                }

                return true
            }

            else -> return false
        }
    }
}
