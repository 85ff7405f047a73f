/*
 * Collects up to three local tutorial page URLs from the purchase download directory and publishes
 * them as LiveData. initTutorial runs on construction and again on hello-message, app-init and
 * status-3 download events, so the list picks up pages that appear later.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.DownloadHolder
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.p4p.model.PurchaseInfo
import java.io.File

class TutorialRepository : UiEventListener{

    /**
     * Starts as an empty list, so observers get a value before any page exists.
     */
    private val _tutorialPageUrls = MutableLiveData<List<String>>(arrayListOf())
    val tutorialPageUrls: LiveData<List<String>> = _tutorialPageUrls

    init {
        AppEvents.addListener("evHelloMessagesUpdated", this)
        AppEvents.addListener("evAppInitDone", this)
        AppEvents.addListener("evIssueDirUpdate", this)
        initTutorial()
    }

    /**
     * Files are checked in the fixed order index.html, index_2.html, index_3.html, and missing
     * ones are skipped. For example, only index.html and index_3.html present gives two URLs. With
     * no purchase info or download, the LiveData keeps its earlier list.
     */
    fun initTutorial() {
        val purchaseInfo :PurchaseInfo? = App.getInstance()?.appState?.info?.purchase
        val urlList = mutableListOf<String>()
        if(purchaseInfo != null){
            val download = purchaseInfo.download
            if (download != null) {
                val path = download.dir
                val indexFile = File(path.absolutePath + "/index.html")
                if (indexFile.exists()) {
                    urlList.add("file://" + indexFile.absolutePath)
                }

                val indexFile2 = File(path.absolutePath + "/index_2.html")
                if (indexFile2.exists()) {
                    urlList.add("file://" + indexFile2.absolutePath)
                }

                val indexFile3 = File(path.absolutePath + "/index_3.html")
                if (indexFile3.exists()) {
                    urlList.add("file://" + indexFile3.absolutePath)
                }
                _tutorialPageUrls.value = urlList
            }
        }
    }

    override fun uiEvent(evt: String, objArr: Any?): Boolean {
        if("evHelloMessagesUpdated" == evt || "evAppInitDone" == evt){
            initTutorial()
        }
        // On the first start the pages' ZIP is fetched only now, so it arrives after the init events.
        if ("evIssueDirUpdate" == evt && (objArr as? DownloadHolder)?.download?.status == 3) initTutorial()
        // Returns true for every event.
        return true
    }

}
