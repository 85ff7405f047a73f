/*
 * Builds and holds the app-wide object graph. The constructor stores the application context
 * module, and initialize wraps one SwitchingProvider per binding in DoubleCheck, so nothing is
 * created until the first get() and each result is then reused. SwitchingProvider.get picks what
 * to build from its integer id. It pulls dependencies such as the shared coroutine scope and the
 * SharedPreferences from this component's other provider fields. inject(BaseApp) sets the app's
 * lifecycle observer and creates the AppInitObserver, and retainedComponentBuilder starts the next
 * component down. appPreferencesFrom builds an uncached AppPreferences for child components.
 */
package com.obnomex.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.app.abo.AllGroupsViewModel;
import com.obnomex.app.abo.AppInitObserver;
import com.obnomex.app.abo.ArchiveCoverLoader;
import com.obnomex.app.abo.AudioPlaybackState;
import com.obnomex.app.abo.AudioRepository;
import com.obnomex.app.abo.BookmarksViewModel2;
import com.obnomex.app.abo.DeleteDownloadsRepository;
import com.obnomex.app.abo.IssueDetailViewModel;
import com.obnomex.app.abo.IssueDownloadManager;
import com.obnomex.app.abo.LastReadArticleStore;
import com.obnomex.app.abo.LegalUrls;
import com.obnomex.app.abo.RestorePurchasesViewModel2;
import com.obnomex.app.abo.StorageOptionsViewModel;
import com.obnomex.app.abo.TodayRepository;
import com.obnomex.app.abo.TutorialRepository;
import com.obnomex.app.prefs.AppPreferences;
import com.obnomex.app.util.ApplicationLifecycleObserver;
import com.obnomex.p4p.core.App;
import kotlinx.coroutines.CoroutineScopeKt;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

final class ApplicationComponentImpl extends ApplicationComponentBase {

    /**
     * Alias of this, handed to each SwitchingProvider so that a provider can read the sibling
     * provider fields it depends on.
     */
    private final ApplicationComponentImpl singletonComponent = this;

    /**
     * Cached id 0, read only by inject(BaseApp).
     */
    private javax.inject.Provider<ApplicationLifecycleObserver> lifecycleObserverProvider;

    /**
     * Id 11, the one "AppWideData" SharedPreferences; ids 10 and 12 both read it, so once it is
     * created they share the same instance.
     */
    private javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Id 4, the shared scope; only id 3 reads it, so the scope is first built when an
     * AudioRepository is first requested.
     */
    private javax.inject.Provider<CoroutineScope> coroutineScopeProvider;

    /**
     * Holds the AppInitObserver of id 1, first requested by inject(BaseApp).
     */
    javax.inject.Provider<AppInitObserver> appDataProvider;

    /**
     * Each package-private field from here on yields the object named by its type parameter; for
     * example this one returns the AllGroupsViewModel of id 2.
     */
    javax.inject.Provider<AllGroupsViewModel> appStateProvider;

    javax.inject.Provider<ArchiveCoverLoader> cacheProvider;

    javax.inject.Provider<AudioPlaybackState> downloadProvider;

    javax.inject.Provider<LegalUrls> networkProvider;

    javax.inject.Provider<LastReadArticleStore> storageProvider;

    javax.inject.Provider<IssueDownloadManager> repositoryProvider;

    javax.inject.Provider<DeleteDownloadsRepository> trackingProvider;

    javax.inject.Provider<IssueDetailViewModel> notificationProvider;

    javax.inject.Provider<TodayRepository> settingsProvider;

    javax.inject.Provider<BookmarksViewModel2> syncProvider;

    /**
     * Id 3; its AudioRepository receives the scope from coroutineScopeProvider.
     */
    javax.inject.Provider<AudioRepository> dispatcherProvider;

    javax.inject.Provider<StorageOptionsViewModel> billingProvider;

    javax.inject.Provider<RestorePurchasesViewModel2> authProvider;

    javax.inject.Provider<TutorialRepository> contentProvider;

    /**
     * Source of the application Context for id 11 and for appPreferencesFrom; every later lookup
     * uses the module given at construction.
     */
    final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    ApplicationComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam, ModuleMarker marker) {
        // Stored before initialize; id 11 and appPreferencesFrom read this field whenever they
        // run.
        this.applicationContextModule = applicationContextModuleParam;
        initialize(applicationContextModuleParam);
    }


    /**
     * Builds a new AppPreferences on every call from the application context, with no DoubleCheck
     * caching, so each caller, such as FragmentComponentImpl, receives its own instance.
     */
    static AppPreferences appPreferencesFrom(ApplicationComponentImpl applicationComponentImpl) {
        Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule);
        // Throws if the module yields a null context, before any AppPreferences is constructed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return new AppPreferences(context);
    }

    /**
     * Constructs nothing itself. DoubleCheck caches the first result of each SwitchingProvider, so
     * later get() calls return the same object. Ids 3, 10 and 12 read coroutineScopeProvider or
     * sharedPreferencesProvider only when they first run, which works because every field is set
     * before initialize returns.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam) {
        this.lifecycleObserverProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ApplicationLifecycleObserver>(singletonComponent, 0));
        this.appDataProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AppInitObserver>(singletonComponent, 1));
        this.appStateProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AllGroupsViewModel>(singletonComponent, 2));
        // Set before dispatcherProvider, whose id 3 reads this field.
        this.coroutineScopeProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonComponent, 4));
        this.dispatcherProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AudioRepository>(singletonComponent, 3));
        this.repositoryProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<IssueDownloadManager>(singletonComponent, 5));
        this.cacheProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ArchiveCoverLoader>(singletonComponent, 6));
        this.downloadProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AudioPlaybackState>(singletonComponent, 7));
        this.syncProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<BookmarksViewModel2>(singletonComponent, 8));
        this.networkProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<LegalUrls>(singletonComponent, 9));
        // Assigned ahead of ids 10 and 12, which read it in their get().
        this.sharedPreferencesProvider =
                dagger.internal.DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(singletonComponent, 11));
        this.storageProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<LastReadArticleStore>(singletonComponent, 10));
        this.settingsProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<TodayRepository>(singletonComponent, 12));
        this.trackingProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<DeleteDownloadsRepository>(singletonComponent, 13));
        this.notificationProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<IssueDetailViewModel>(singletonComponent, 14));
        this.billingProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<StorageOptionsViewModel>(singletonComponent, 15));
        this.authProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<RestorePurchasesViewModel2>(singletonComponent, 16));
        this.contentProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<TutorialRepository>(singletonComponent, 17));
    }


    /**
     * Fills BaseApp.lifecycleObserver from provider id 0 and creates the AppInitObserver.
     */
    @Override
    public void inject(BaseApp baseApp) {
        baseApp.lifecycleObserver = lifecycleObserverProvider.get();
        // the start's observer listens before App.onCreate starts the init, so it hears its events
        appDataProvider.get();
    }

    /**
     * Returns an immutable empty set, so this component contributes no value to that set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.<Boolean>emptySet();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder(singletonComponent, null);
    }

    /**
     * One provider class serves all ids 0 to 17: the id selects what get() builds, and the
     * component reference gives access to dependencies.
     */
    private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
        private final ApplicationComponentImpl applicationComponent;

        private final int id;

        SwitchingProvider(ApplicationComponentImpl applicationComponent,
                          int id) {
            this.applicationComponent = applicationComponent;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Each case builds a new object. Caching comes only from the DoubleCheck wrapper in
            // initialize, so calling a bare SwitchingProvider twice builds two objects.
            switch (id) {
                case 0:  {
                    return (T) new ApplicationLifecycleObserver();
                }
                case 1:  {
                    return (T) new AppInitObserver();
                }
                case 2:  {
                    return (T) new AllGroupsViewModel();
                }
                case 3:  {
                    // Reads the scope through its cached provider, so every AudioRepository built
                    // here shares the single scope of id 4.
                    CoroutineScope scope = applicationComponent.coroutineScopeProvider.get();
                    // The constructor receives the IO dispatcher first and the Default dispatcher
                    // second.
                    kotlinx.coroutines.CoroutineDispatcher firstDispatcher = Dispatchers.getIO();
                    Objects.requireNonNull(firstDispatcher, "Cannot return null from a non-@Nullable @Provides method");
                    kotlinx.coroutines.CoroutineDispatcher secondDispatcher = Dispatchers.getDefault();
                    Objects.requireNonNull(secondDispatcher, "Cannot return null from a non-@Nullable @Provides method");
                    return (T) new AudioRepository(scope, firstDispatcher, secondDispatcher);
                }
                case 4:  {
                    // A SupervisorJob with no parent: a failing child coroutine does not cancel
                    // the scope or its siblings, and the scope is tied to no other job.
                    kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
                    kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                    // The job plus the Default dispatcher form the context, so coroutines launched
                    // in this scope run on the Default pool unless they choose another dispatcher.
                    return (T) CoroutineScopeKt.CoroutineScope(((Job) job).plus(dispatcher));
                }
                case 5:  {
                    return (T) new IssueDownloadManager();
                }
                case 6:  {
                    return (T) new ArchiveCoverLoader();
                }
                case 7:  {
                    return (T) new AudioPlaybackState();
                }
                case 8:  {
                    return (T) new BookmarksViewModel2();
                }
                case 9:  {
                    return (T) new LegalUrls();
                }
                case 10:  {
                    // App.get() must be ready when this first runs, since the download storage is
                    // read from it; the preferences come from id 11.
                    return (T) new LastReadArticleStore(App.get().getDownloadStorage(), applicationComponent.sharedPreferencesProvider.get());
                }
                case 11:  {
                    Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.applicationContextModule);
                    // Mode 0 is Context.MODE_PRIVATE; the name "AppWideData" selects the file that
                    // ids 10 and 12 share.
                    return (T) context.getSharedPreferences("AppWideData", 0);
                }
                case 12:  {
                    return (T) new TodayRepository(applicationComponent.sharedPreferencesProvider.get());
                }
                case 13:  {
                    return (T) new DeleteDownloadsRepository();
                }
                case 14:  {
                    return (T) new IssueDetailViewModel();
                }
                case 15:  {
                    return (T) new StorageOptionsViewModel();
                }
                case 16:  {
                    return (T) new RestorePurchasesViewModel2();
                }
                case 17:  {
                    return (T) new TutorialRepository();
                }
                default: {
                    // Any id outside 0 to 17 fails here, with the id as the message; a new binding
                    // needs both a case here and an entry in initialize.
                    throw new AssertionError(id);
                }
            }
        }
    }
}
