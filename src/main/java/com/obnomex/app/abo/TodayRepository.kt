/*
 * Loads the home-page content package and publishes its parts as LiveData for the main article,
 * article lists, advertisement, audios and game. initTodayPackage runs on construction and on
 * evAppInitDone. It asks the download storage for the homePage download named by the app info's
 * homePageUpdate and zip values, then either starts it or, if it is at status 3 and not stale,
 * parses it at once. reloadTodayPackage does the parsing: it reads content.json from the download
 * directory, stores homePageUpdate in SharedPreferences for isUpToDate, and sets each LiveData. It
 * also runs when evIssueDirUpdate reports a status-3 download. LiveData.value may only be set on
 * the main thread, so parsing must run there.
 */
package com.obnomex.app.abo

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obnomex.app.today2.TodayAdModel
import com.obnomex.app.today2.TodayArticleModel
import com.obnomex.app.today2.TodayAudioModel
import com.obnomex.app.today2.TodayGameModel
import com.obnomex.app.today2.TodayMainArticleModel
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import app.purchase.Issue
import app.download.DownloadHolder
import app.download.DownloadTask
import app.download.zip.ZipDownload
import lib.reader.util.CalendarUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The homePageUpdate key in sharedPreferences is written only by reloadTodayPackage and read only
 * by isUpToDate.
 */
class TodayRepository(private val sharedPreferences: SharedPreferences) : UiEventListener {

    /**
     * Each mutable holder stays private and is exposed as read-only LiveData, so only this class
     * can publish values.
     */
    private val _mainArticle = MutableLiveData<TodayMainArticleModel>()
    val mainArticle: LiveData<TodayMainArticleModel> = _mainArticle

    private val _articles = MutableLiveData<List<TodayArticleModel>>()
    val articles: LiveData<List<TodayArticleModel>> = _articles

    private val _readerArticles = MutableLiveData<List<TodayArticleModel>>()
    val readerArticles: LiveData<List<TodayArticleModel>> = _readerArticles

    /**
     * Advertisement and game start as null and change only when a parsed package has those
     * sections; the other streams hold no value until a package is parsed.
     */
    private val _advertisement = MutableLiveData<TodayAdModel?>(null)
    val advertisement: LiveData<TodayAdModel?> = _advertisement

    private val _audios = MutableLiveData<List<TodayAudioModel>>()
    val audios: LiveData<List<TodayAudioModel>> = _audios

    private val _game = MutableLiveData<TodayGameModel?>(null)
    val game: LiveData<TodayGameModel?> = _game

    /**
     * Listeners are registered before the first attempt. If app state or its info is still null
     * now, the attempt does nothing and evAppInitDone triggers it again.
     */
    init {
        AppEvents.addListener("evAppInitDone", this)
        AppEvents.addListener("evIssueDirUpdate", this)
        initTodayPackage()
    }

    private fun initTodayPackage() {
        // The null check below only catches a null appState, info or json along these safe calls;
        // a missing key is left to optString and getString.
        val homePageUpdate = App.getInstance().appState?.info?.json?.optString("homePageUpdate")
        // Phones read the homePageZipPhone key, other devices homePageZip.
        val homePageZip =
            if (App.getInstance().isPhone) App.getInstance().appState?.info?.json?.optString("homePageZipPhone") else App.getInstance()
                .appState?.info?.json?.getString("homePageZip")
        if (homePageUpdate != null && homePageZip != null) {
            // reloadTodayPackage calls createDownload with the same name and arguments and reads
            // files from that download's downloadDir.
            val download: DownloadTask =
                App.getInstance().downloadStorage.createDownload("homePage", homePageZip, homePageUpdate, 0)
            when (download.status) {
                // statuses 1 and 2 need no action here
                1, 2 -> { }
                // For status 3, a stale package has its cache cleared and is downloaded again;
                // otherwise the files already on disk are parsed right away.
                3 -> {
                    // The cast assumes a status-3 homePage download is a ZipDownload; any other
                    // type throws ClassCastException.
                    if ((download as ZipDownload).isStale()) {
                        download.clearCache()
                        download.startDownload()
                    } else {
                        reloadTodayPackage()
                    }
                }
                else -> {
                    // Any other status starts the download in a coroutine on GlobalScope. Parsing
                    // then waits for an evIssueDirUpdate event that reports a status-3 download.
                    GlobalScope.launch {
                        download.startDownload()
                    }
                }
            }
        }


    }

    /**
     * Builds the game model from its phone and tablet image entries; imageSize is read as [width,
     * height]. Each imagePath is appended to packagePath with no separator, so /img/g.png becomes
     * <downloadDir>/img/g.png.
     */
    private fun parseGame(packagePath:String, game: JsonObject){
        val phone = game["images"]?.asJsonObject?.get("phone")?.asJsonObject
        val phoneImagePath = packagePath + phone?.get("imagePath")?.asString
        val phoneWidth = phone?.get("imageSize")?.asJsonArray?.get(0)?.asInt
        val phoneHeight = phone?.get("imageSize")?.asJsonArray?.get(1)?.asInt
        val tablet = game["images"]?.asJsonObject?.get("tablet")?.asJsonObject
        val tabletImagePath = packagePath + tablet?.get("imagePath")?.asString
        val tabletWidth = tablet?.get("imageSize")?.asJsonArray?.get(0)?.asInt
        val tabletHeight = tablet?.get("imageSize")?.asJsonArray?.get(1)?.asInt
        val title = game.get("title")?.asString
        val openLink = game.get("openLink")?.asString

        _game.value = TodayGameModel(
            imagePath = phoneImagePath,
            imageWidth = phoneWidth,
            imageHeight = phoneHeight,
            imagePathTablet = tabletImagePath,
            imageWidthTablet = tabletWidth,
            imageHeightTablet = tabletHeight,
            title = title,
            openLink = openLink
        )
    }

    /**
     * The homePageUpdate value is saved before content.json is checked, so isUpToDate can report
     * true even when no content was published.
     */
    private fun reloadTodayPackage() {
        val homePageUpdate = App.getInstance().appState?.info?.json?.getString("homePageUpdate")
        val homePageZip =
            if (App.getInstance().isPhone) App.getInstance().appState?.info?.json?.optString("homePageZipPhone") else App.getInstance()
                .appState?.info?.json?.getString("homePageZip")
        if (homePageUpdate != null && homePageZip != null) {
            sharedPreferences.edit {
                putString("homePageUpdate", homePageUpdate)
            }
            val download: DownloadTask = App.getInstance().downloadStorage.createDownload("homePage", homePageZip, homePageUpdate, 0)
            val homePageFile = File(download.downloadDir.absolutePath + "/content.json")
            // Without content.json nothing is published, and every LiveData keeps its earlier
            // value.
            if (homePageFile.exists()) {
                // The whole file is parsed at once; invalid JSON or a root that is not an object
                // throws from here.
                val contentJson = JsonParser().parse(getStringFromFile(homePageFile.absolutePath)).asJsonObject
                val mainArticleJson = contentJson["mainArticle"]?.asJsonObject

                // models gets the main article first, then every entry of articles, and becomes
                // readerArticles at the end.
                val models = mutableListOf<TodayArticleModel>()

                if (mainArticleJson != null) {

                    _mainArticle.value = TodayMainArticleModel(
                        issueId = mainArticleJson["issueId"]?.asString,
                        articleId = mainArticleJson["articleId"]?.asString,
                        articlePath = "file://" + download.downloadDir.absolutePath + mainArticleJson["articlePath"]?.asString,
                        heading = mainArticleJson["heading"]?.asString,
                        title = mainArticleJson["title"]?.asString,
                        subtitle = mainArticleJson["subtitle"]?.asString,
                        subline = mainArticleJson["subline"]?.asString,
                        articleQuote = mainArticleJson["articleQuote"]?.asString,
                        authorQuote = mainArticleJson["authorQuote"]?.asString
                    )
                    models.add(TodayArticleModel.fromJsonObject(mainArticleJson, download.downloadDir.absolutePath))
                }

                // _articles receives only the articles array, without the main article.
                contentJson["articles"]?.asJsonArray?.let { array ->
                    val articles = ArrayList<TodayArticleModel>()
                    // the reader list gets its own model instances
                    for (articleJson in array) {
                        articles.add(TodayArticleModel.fromJsonObject(articleJson.asJsonObject, download.downloadDir.absolutePath))
                        models.add(TodayArticleModel.fromJsonObject(articleJson.asJsonObject, download.downloadDir.absolutePath))
                    }
                    _articles.value = articles
                }

                // A package without an advertisement section leaves the previous value in place,
                // which is initially null.
                contentJson["advertisement"]?.asJsonObject?.let { obj ->
                    val package_path = download.downloadDir.absolutePath
                    val phone = obj["images"]?.asJsonObject?.get("phone")?.asJsonObject
                    val imagePhonePath = package_path + phone?.get("imagePath")?.asString
                    val imagePhoneWidth = phone?.get("imageSize")?.asJsonArray?.get(0)?.asInt
                    val imagePhoneHeight = phone?.get("imageSize")?.asJsonArray?.get(1)?.asInt
                    val tablet = obj["images"]?.asJsonObject?.get("tablet")?.asJsonObject
                    val imageTabletPath = package_path + tablet?.get("imagePath")?.asString
                    val imageTabletWidth = tablet?.get("imageSize")?.asJsonArray?.get(0)?.asInt
                    val imageTabletHeight = tablet?.get("imageSize")?.asJsonArray?.get(1)?.asInt
                    val openLink = obj["openLink"]?.asString

                    _advertisement.value = TodayAdModel(
                        imagePath = imagePhonePath,
                        imageWidth = imagePhoneWidth,
                        imageHeight = imagePhoneHeight,
                        imagePathTablet = imageTabletPath,
                        imageWidthTablet = imageTabletWidth,
                        imageHeightTablet = imageTabletHeight,
                        openLink = openLink
                    )
                }
                // Audio entries lacking issueId or articleId map to null and are dropped. For
                // example, [{issueId, articleId}, {issueId}] publishes one model.
                contentJson["audios"]?.asJsonArray?.let { audios->
                    _audios.value = audios.map { it.asJsonObject }.map {
                        val package_path = download.downloadDir.absolutePath
                        val issueId = it["issueId"]?.asString
                        val articleId = it["articleId"]?.asString
                        val interredId = it["interredId"]?.asString
                        val title = it["title"]?.asString
                        val subtitle = it["subtitle"]?.asString
                        val author = it["author"]?.asString
                        val playTime = it["playTime"]?.asString
                        if(issueId!=null && articleId != null){
                            TodayAudioModel(issueId, articleId, interredId, title, subtitle, author, playTime)
                        } else {
                            null
                        }
                    }.mapNotNull { it }
                }

                // Game images resolve against the same download directory as the advertisement
                // images.
                contentJson["game"]?.asJsonObject?.let {
                    val package_path = download.downloadDir.absolutePath
                    parseGame(package_path, it)
                }

                // readerArticles is always set here, even to an empty list when both article
                // sections are absent.
                _readerArticles.value = models
            }
        }
    }

    /**
     * Returns the first issue in pdfPlaces that falls on the same day of year and year as date, or
     * null when none matches or pdfPlaces or its issues are null.
     */
    fun getIssueFor(date: Date): Issue? {
        return App.getInstance()?.appState?.pdfPlaces.let {
            it?.issues?.let {
                var selectedIssue: Issue? = null
                for (issue in it) {
                    // Both dates go through CalendarUtils.newCalendar, so they are split into day
                    // and year under the same calendar settings.
                    val issueDate = CalendarUtils.newCalendar().apply {
                        time = issue.date
                    }
                    val today = CalendarUtils.newCalendar().apply {
                        time = date
                    }
                    if (issueDate[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] && issueDate[Calendar.YEAR] == today[Calendar.YEAR]) {
                        selectedIssue = issue
                        break
                    }
                }
                selectedIssue
            }
        }
    }

    /**
     * Reads the file line by line with the platform default charset and appends "\n" after every
     * line, so the result always ends with a newline and \r\n endings become \n.
     */
    @Throws(IOException::class)
    fun getStringFromFile(filePath: String): String {
        val fl = File(filePath)
        val fin = FileInputStream(fl)
        val reader = BufferedReader(InputStreamReader(fin))
        val sb = StringBuilder()
        var line: String? = null
        while (reader.readLine().also { line = it } != null) {
            sb.append(line).append("\n")
        }
        val ret = sb.toString()
        reader.close()
        fin.close()
        return ret
    }

    /**
     * True only when app state is ready, the info holds homePageUpdate, and that value equals the
     * one saved by the last reloadTodayPackage.
     */
    fun isUpToDate(): Boolean {
        val loaded = App.getInstance().appState?.isReady ?: false
        val homePageUpdate = App.getInstance().appState?.info?.json?.getString("homePageUpdate")
        val dlAppVer: String? = sharedPreferences.getString("homePageUpdate", "")
        return !(!loaded || homePageUpdate == null) && homePageUpdate == dlAppVer
    }

    /**
     * Returns true for every event, handled or not.
     */
    override fun uiEvent(evt: String?, objArr: Any?): Boolean {
        if ("evAppInitDone" == evt) {
            initTodayPackage()
        } else if ("evIssueDirUpdate" == evt) {
            // The payload is cast to DownloadHolder; a non-null object of another type throws
            // ClassCastException.
            val holder: DownloadHolder? = objArr as DownloadHolder?
            val download: DownloadTask? = holder?.download
            // Any download reported at status 3 triggers a reload, not only the homePage one.
            if (download!= null && download.status == 3){
                reloadTodayPackage()
            }
        }
        return true
    }
}
