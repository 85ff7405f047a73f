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
import com.urbanairship.automation.l0;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.c0;
import kotlinx.coroutines.n1;
import kotlinx.coroutines.p0;

/**
 * Holds one provider field per application-wide binding. All of them go through SwitchingProvider,
 * which reads its sibling providers through singletonComponent.
 */
final class ApplicationComponentImpl extends ApplicationComponentBase {

    private final ApplicationComponentImpl singletonComponent = this;

    private javax.inject.Provider<ApplicationLifecycleObserver> lifecycleObserverProvider;

    private javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    private javax.inject.Provider<c0> coroutineScopeProvider;

    javax.inject.Provider<AppInitObserver> appDataProvider;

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

    javax.inject.Provider<AudioRepository> dispatcherProvider;

    javax.inject.Provider<StorageOptionsViewModel> billingProvider;

    javax.inject.Provider<RestorePurchasesViewModel2> authProvider;

    javax.inject.Provider<TutorialRepository> contentProvider;

    final d.a.b.e.d.a applicationContextModule;

    ApplicationComponentImpl(d.a.b.e.d.a applicationContextModuleParam, ComponentMarker marker) {
        this.applicationContextModule = applicationContextModuleParam;
        initialize(applicationContextModuleParam);
    }


    /**
     * Builds a new AppPreferences from the application context on every call. No instance is kept,
     * so changes made through one are not shared with another in memory.
     */
    static AppPreferences appPreferencesFrom(ApplicationComponentImpl applicationComponentImpl) {
        Context context = d.a.b.e.d.b_2.b(applicationComponentImpl.applicationContextModule);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return new AppPreferences(context);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final d.a.b.e.d.a applicationContextModuleParam) {
        // The numeric id, not the line order, decides what each provider builds. Every id used
        // here must have a matching case in SwitchingProvider.get(), or get() throws
        // AssertionError.
        this.lifecycleObserverProvider = d.b.a.a(new SwitchingProvider<ApplicationLifecycleObserver>(singletonComponent, 0));
        this.appDataProvider = d.b.a.a(new SwitchingProvider<AppInitObserver>(singletonComponent, 1));
        this.appStateProvider = d.b.a.a(new SwitchingProvider<AllGroupsViewModel>(singletonComponent, 2));
        // Case 3 reads coroutineScopeProvider, and cases 10 and 12 read sharedPreferencesProvider,
        // when get() runs. Those fields must be assigned before those providers are first asked.
        this.coroutineScopeProvider = d.b.a.a(new SwitchingProvider<c0>(singletonComponent, 4));
        this.dispatcherProvider = d.b.a.a(new SwitchingProvider<AudioRepository>(singletonComponent, 3));
        this.repositoryProvider = d.b.a.a(new SwitchingProvider<IssueDownloadManager>(singletonComponent, 5));
        this.cacheProvider = d.b.a.a(new SwitchingProvider<ArchiveCoverLoader>(singletonComponent, 6));
        this.downloadProvider = d.b.a.a(new SwitchingProvider<AudioPlaybackState>(singletonComponent, 7));
        this.syncProvider = d.b.a.a(new SwitchingProvider<BookmarksViewModel2>(singletonComponent, 8));
        this.networkProvider = d.b.a.a(new SwitchingProvider<LegalUrls>(singletonComponent, 9));
        this.sharedPreferencesProvider =
                d.b.a.a(new SwitchingProvider<SharedPreferences>(singletonComponent, 11));
        this.storageProvider = d.b.a.a(new SwitchingProvider<LastReadArticleStore>(singletonComponent, 10));
        this.settingsProvider = d.b.a.a(new SwitchingProvider<TodayRepository>(singletonComponent, 12));
        this.trackingProvider = d.b.a.a(new SwitchingProvider<DeleteDownloadsRepository>(singletonComponent, 13));
        this.notificationProvider = d.b.a.a(new SwitchingProvider<IssueDetailViewModel>(singletonComponent, 14));
        this.billingProvider = d.b.a.a(new SwitchingProvider<StorageOptionsViewModel>(singletonComponent, 15));
        this.authProvider = d.b.a.a(new SwitchingProvider<RestorePurchasesViewModel2>(singletonComponent, 16));
        this.contentProvider = d.b.a.a(new SwitchingProvider<TutorialRepository>(singletonComponent, 17));
    }


    /**
     * Fills BaseApp.lifecycleObserver from provider id 0.
     */
    @Override
    public void inject(BaseApp baseApp) {
        baseApp.lifecycleObserver = lifecycleObserverProvider.get();
    }

    @Override
    public Set<Boolean> a() {
        // Callers get the shared immutable empty set and cannot add to it.
        return Collections.<Boolean>emptySet();
    }

    @Override
    public d.a.b.e.b.b_2 c() {
        // Each call returns a new builder bound to this component. The marker argument is null.
        return new ActivityRetainedComponentBuilder(singletonComponent, null);
    }

    /**
     * One class serves every binding, and the id picks the branch. The cast to T is unchecked. If
     * an id is paired with the wrong type parameter, the error shows up as ClassCastException at
     * the caller, not here.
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
                    // AudioRepository takes the scope built by case 4, plus two dispatchers.
                    c0 scope = applicationComponent.coroutineScopeProvider.get();
                    kotlinx.coroutines.z firstDispatcher = p0.b();
                    // A null dispatcher fails here with NullPointerException and the given
                    // message, rather than inside AudioRepository.
                    Objects.requireNonNull(firstDispatcher, "Cannot return null from a non-@Nullable @Provides method");
                    kotlinx.coroutines.z secondDispatcher = p0.a();
                    Objects.requireNonNull(secondDispatcher, "Cannot return null from a non-@Nullable @Provides method");
                    return (T) new AudioRepository(scope, firstDispatcher, secondDispatcher);
                }
                case 4:  {
                    kotlinx.coroutines.s job = kotlinx.coroutines.d_2.c(null, 1);
                    kotlinx.coroutines.z dispatcher = p0.a();
                    return (T) l0.c(l0.P((n1) job, dispatcher));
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
                    // Shares the "AppWideData" preferences from case 11 with TodayRepository in
                    // case 12.
                    return (T) new LastReadArticleStore(App.get().getStoragePolicy(), applicationComponent.sharedPreferencesProvider.get());
                }
                case 11:  {
                    Context context = d.a.b.e.d.b_2.b(applicationComponent.applicationContextModule);
                    // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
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
                    // Reached only for an id with no case. The id is carried in the error message.
                    throw new AssertionError(id);
                }
            }
        }
    }
}
