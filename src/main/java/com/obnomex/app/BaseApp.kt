/*
 * Defines the application class, which Hilt sets up for injection. Through its create* overrides
 * it supplies the app's own policies, providers and settings to the base application. onCreate
 * sets the night mode, runs the base start-up, and then starts Firebase messaging, analytics and
 * the process lifecycle observer. Settings are read lazily from AppConfig, which createAppSettings
 * initializes before returning them. Callers start the TMGS controller and cloud user-data sync on
 * demand through initTmgsService and syncUserData.
 */
package com.obnomex.app

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner

import app.layout.framework.core.DefaultServiceFactory
import app.layout.framework.core.ServiceRegistry
import lib.p4p.core.policies.access.DocAccessService
import app.bookmarks.BookmarkStore
import app.layout.framework.policies.cleanup.IssueCleanupStrategy
import lib.p4p.core.policies.userissues.AppComponent
import app.layout.framework.policies.download.AutoDownloadNotificationFactory
import app.purchase2.IssueOpener
import app.download.IssueInfoSource
import app.locale.LocaleProvider
import app.migration.MigrationTask
import app.migration.storage.Migrator
import notification.NotificationHub
import lib.p4p.core.policies.startup.InitPolicy
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.obnomex.app.airship.TokenCompleteListener
import com.obnomex.app.airship.ZeitRedFirebaseMessagingService
import com.obnomex.app.analytics.AnalyticsHelper
import com.obnomex.app.pdfcache.PdfEngineFactory
import com.obnomex.app.config.AppDocumentPolicy
import com.obnomex.app.config.AppInitializer
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.config.GermanLanguageProvider
import com.obnomex.app.config.IssueNavigator
import com.obnomex.app.config.IssueZipResolver
import com.obnomex.app.config.PushNotificationConfig
import com.obnomex.app.engine.tmgs.ZeitRedTMGSDelegate
import com.obnomex.app.util.ApplicationLifecycleObserver
import com.obnomex.p4p.core.AppSettings
import com.obnomex.p4p.policies.bookmarks.cloud.V2BookmarkController
import com.obnomex.p4p.tmgs.TmgsControllerBase
import com.obnomex.p4p.tmgs.TmgsManager
import com.obnomex.p4p.tmgs.TmgsQuery
import com.obnomex.pdf.PdfPPDService
import dagger.hilt.android.HiltAndroidApp
import download.stub.CloudStubs
import javax.inject.Inject

@HiltAndroidApp
class BaseApp : Hilt_BaseApp() {
    /**
     * Hilt fills this during super.onCreate, so it may only be read after that call.
     */
    @Inject
    lateinit var lifecycleObserver : ApplicationLifecycleObserver
    /**
     * Stays null until initTmgsService first runs.
     */
    private var tmgsController: TmgsControllerBase? = null

    companion object {
        const val NOTIFICATION_SERVICE_REQUEST_CODE = 0
    }

    override fun createInitPolicy(): InitPolicy = AppInitializer()

    override fun createLocaleProvider(): LocaleProvider = GermanLanguageProvider()

    override fun initServices() {
        ServiceRegistry.register(DefaultServiceFactory())
    }

    /**
     * Does nothing without a cloud policy or a known user id. Otherwise the sync is queued on the
     * executor rather than run on the calling thread.
     */
    fun syncUserData() {
        val uid = userIdPolicy.userId
        if (cloudPolicy == null || uid == null) {
            return
        }

        executor.execute(CloudInitRunnable(CloudStubs.CloudStub(uid)))
    }

    override fun onCreate() {
        // Set before super.onCreate so that the base start-up and all later activities already use
        // the follow-system mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        super.onCreate()

        // Firebase push notifications; no manifest merger starts Firebase's init provider, so the app does
        FirebaseApp.initializeApp(this)
        // FirebaseMessaging.getInstance needs the default FirebaseApp created just above. The
        // token is fetched asynchronously and passed to the listener when the fetch completes.
        ZeitRedFirebaseMessagingService.run {
            FirebaseMessaging
                .getInstance()
                .token
                .addOnCompleteListener(TokenCompleteListener.INSTANCE)
        }

        // Sets a process-wide static flag on each application start.
        TmgsQuery.USES_SECTION_SEPARATOR = true
        AnalyticsHelper.initialize(this)

        // process events
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    override fun createAppSettings(): AppSettings {
        // The engine factory and AppConfig are set up here because each AppConfigProvider getter
        // reads AppConfig.get when it is called.
        PdfPPDService.setEngineFactory(PdfEngineFactory())

        AppConfig.initialize()

        return AppConfigProvider()
    }

    override fun createPushPolicy(): NotificationHub = PushNotificationConfig()
    override fun createAppComponent(): AppComponent = AudioManagerProvider()
    override fun createIssueOpener(): IssueOpener = IssueNavigator()

    /**
     * Reads the legacy credentials and data path from AppConfig.get, so AppConfig must already be
     * initialized, as createAppSettings does.
     */
    override fun createMigrationTask(): MigrationTask =
        AppConfig.get.let {
            Migrator.create(it.LEGACY_APP_ID, it.LEGACY_PASSWORD, it.LEGACY_USER_NAME, it.LEGACY_DATA_PATH)
        }

    override fun createIssueInfoSource(): IssueInfoSource = IssueZipResolver()

    override fun createAutoDownloadNotificationFactory(): AutoDownloadNotificationFactory = AudioDownloadProvider()

    /**
     * Creates the controller and registers it with TmgsManager only on the first call; later calls
     * do nothing.
     */
    fun initTmgsService() {
        if (tmgsController == null) {
            tmgsController = ZeitRedTMGSDelegate().also {
                TmgsManager.init(it)
            }
        }
    }

    /**
     * The test and production flags are fixed values, and the base URL always comes from the
     * production entry.
     */
    private class AppConfigProvider : AppSettings {
        override fun getAppVersion(): String = AppConfig.get.APP_VERSION

        override fun getApplicationId(): String = AppConfig.get.APPLICATION_ID

        override fun isTestEnvironment() = false

        override fun getUserIdModelPassword(): String = AppConfig.get.USER_ID_MODEL_PASSWORD

        override fun getHttpUsername(): String = AppConfig.get.HTTP_USERNAME

        override fun isProduction() = true

        override fun getGeneralModelPassword(): String = AppConfig.get.GENERAL_MODEL_PASSWORD

        override fun getAppDataUrlPath(): String = AppConfig.get.P4P_APP_DATA_URL_PATH

        override fun getAppPackage(): String = "example.newspaper.print.android"

        override fun getGooglePublicKey(): String = AppConfig.get.GOOGLE_PUBLIC_KEY

        override fun getAccessModelPassword(): String = AppConfig.get.ACCESS_MODEL_PASSWORD

        override fun getCachePassword(): String = AppConfig.get.CACHE_PASSWORD

        override fun getHttpPassword(): String = AppConfig.get.HTTP_PASSWORD

        override fun getPlatformBaseUrl(): String = AppConfig.get.PLATFORM_BASE_URL_PROD
    }

    override fun createBookmarkStore(): BookmarkStore {
        return V2BookmarkController()
    }

    /**
     * Returning null means that no cleanup strategy is supplied.
     */
    override fun createIssueCleanupStrategy(): IssueCleanupStrategy? {
        return null
    }

    override fun createDocAccessService(): DocAccessService {
        return AppDocumentPolicy()
    }
}
