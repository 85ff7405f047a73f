/*
 * Drives a login screen for an external subscription. performLogin registers a new
 * ExternalLoginAbo with docAccessService, and the check's progress and outcome return as app
 * events. uiEvent maps those events onto loginInProgress, loginResult and errorMessage. currentAbo
 * mirrors docAccessService's first valid external abo and is read again on each
 * evDocAccessUpdated.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.abo.model.AboLoginTask as ExternalLoginAbo
import com.obnomex.app.abo.IssueCheckStatus as LoginResult
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App

class ExternalAboLoginViewModel : UiEventListener {

    private val _currentAbo = MutableLiveData<ExternalLoginAbo?>()
    val currentAbo: LiveData<ExternalLoginAbo?> = _currentAbo

    private val _loginInProgress = MutableLiveData<Boolean>(false)
    val loginInProgress: LiveData<Boolean> = _loginInProgress

    private val _loginResult = MutableLiveData<LoginResult?>(LoginResult.UNDEFINED)
    val loginResult: LiveData<LoginResult?> = _loginResult

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    init {
        AppEvents.addListener("evExternalAboInitialCheckStart", this)
        AppEvents.addListener("evExternalAboCheckStatusValid", this)
        AppEvents.addListener("evExternalAboCheckStatusInvalid", this)
        AppEvents.addListener("evExternalAboCheckStatusFailedToCheck", this)
        AppEvents.addListener("evDocAccessUpdated", this)

        // Runs after the listeners are registered, so a later evDocAccessUpdated refreshes the
        // initial value.
        loadCurrentAbo()
    }

    private fun loadCurrentAbo() {
        val current = App.get()?.docAccessService?.firstValidExternalAbo
        // currentAbo is set only when the first valid external abo is an ExternalLoginAbo; any
        // other type, or none, gives null.
        if (current is ExternalLoginAbo){
            _currentAbo.value = App.get().docAccessService?.firstValidExternalAbo as ExternalLoginAbo?
        }else{
            _currentAbo.value = null
        }
    }

    fun performLogin(login: String, password: String) {
        // Nothing is returned; the outcome arrives only through the evExternalAboCheckStatus
        // events.
        App.get().docAccessService.addExternalAbo(ExternalLoginAbo(login, password))
    }

    fun resetLoginState() {
        // Only this call and construction set UNDEFINED, so a result stays in loginResult until
        // this is called.
        _loginResult.value = LoginResult.UNDEFINED
    }

    fun performLogout() {
        // Does nothing when there is no current abo.
        currentAbo.value?.logout()
    }

    override fun uiEvent(event: String?, data: Any?): Boolean {
        when (event) {
            "evExternalAboInitialCheckStart" -> {
                // loginResult keeps its previous value until a status event arrives.
                _loginInProgress.value = true;
            }
            "evExternalAboCheckStatusValid" -> {
                _loginInProgress.value = false;
                _loginResult.value = LoginResult.CHECK_STATUS_VALID
            }
            "evExternalAboCheckStatusFailedToCheck" -> {
                _loginInProgress.value = false;
                _loginResult.value = LoginResult.CHECK_STATUS_FAILED_TO_CHECK
                // errorMessage changes only when the data is an ExternalLoginAbo, and a later
                // valid result never clears it.
                if (data is ExternalLoginAbo) {
                    _errorMessage.value = data.statusMessage()
                }
            }
            "evExternalAboCheckStatusInvalid" -> {
                _loginInProgress.value = false;
                _loginResult.value = LoginResult.CHECK_STATUS_INVALID
                if (data is ExternalLoginAbo) {
                    _errorMessage.value = data.statusMessage()
                }
            }
            "evDocAccessUpdated" -> {
                loadCurrentAbo()
            }
        }
        // Every event counts as handled, including ones not matched above.
        return true
    }


}
