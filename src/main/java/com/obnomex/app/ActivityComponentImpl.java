package com.obnomex.app;

import android.app.Activity;
import android.app.Application;

import com.obnomex.app.abo.AppInitObserver;
import com.obnomex.app.audio.player.PlayerActivity;

final class ActivityComponentImpl
extends MainComponentBase {
    /**
     * Passed to fragment builders as their parent activity component.
     */
    private final ActivityComponentImpl selfComponent = this;
    private final ApplicationComponentImpl applicationComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * The activity argument is not stored.
     */
    ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
        this.applicationComponent = applicationComponentImpl;
        this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    /**
     * Builds the view-model factory input: the application, the set of view model class names, and
     * a builder for their components.
     */
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.c_2 a() {
        Application application = d.a.b.e.d.b_2.a(this.applicationComponent.applicationContextModule);
        // Capacity 28 matches the 28 names added below; adding or removing a view model means
        // keeping both in step.
        d.b.c_2 viewModelKeys = d.b.c_2.c(28);
        viewModelKeys.a("com.obnomex.app.archive.all.AllArchiveViewModel");
        viewModelKeys.a("com.obnomex.app.archive.primary.ArchiveViewModel");
        viewModelKeys.a("com.obnomex.app.audio.content.AudioContentViewModel");
        viewModelKeys.a("com.obnomex.app.audio.sections.AudioSectionsViewModel");
        viewModelKeys.a("com.obnomex.app.audio.primary.AudioViewModel");
        viewModelKeys.a("com.obnomex.app.bookmarks.BookmarksViewModel");
        viewModelKeys.a("com.obnomex.app.buy.BuyViewModel");
        viewModelKeys.a("com.obnomex.app.popup.continuereading.ContinueReadingViewModel");
        viewModelKeys.a("com.obnomex.app.popup.darkmode.DarkModeViewModel");
        viewModelKeys.a("com.obnomex.app.menu.deletedownloads.DeleteDownloadsViewModel");
        viewModelKeys.a("com.obnomex.app.audio.player.FullPlayerViewModel");
        viewModelKeys.a("com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderViewModel");
        viewModelKeys.a("com.obnomex.app.htmlreader.HtmlReaderViewModel");
        viewModelKeys.a("com.obnomex.app.inappbrowser.InAppBrowserViewModel");
        viewModelKeys.a("com.obnomex.app.login.LoginViewModel");
        viewModelKeys.a("com.obnomex.app.menu.MenuViewModel");
        viewModelKeys.a("com.obnomex.app.audio.player.MiniPlayerViewModel");
        viewModelKeys.a("com.obnomex.app.audio.player.PlayerSleepViewModel");
        viewModelKeys.a("com.obnomex.app.audio.player.PlayerSpeedViewModel");
        viewModelKeys.a("com.obnomex.app.menu.retorepurchases.RestorePurchasesViewModel");
        viewModelKeys.a("com.obnomex.app.menu.retorepurchases.SDCardViewModel");
        viewModelKeys.a("com.obnomex.app.search.SearchViewModel");
        viewModelKeys.a("com.obnomex.app.htmlreader.textsize.TextSizeViewModel");
        viewModelKeys.a("com.obnomex.app.today.todayarticlereader.TodayArticleReaderViewModel");
        viewModelKeys.a("com.obnomex.app.today.TodayViewModel");
        viewModelKeys.a("com.obnomex.app.tutorial.push.TutorialPagePushViewModel");
        viewModelKeys.a("com.obnomex.app.tutorial.TutorialViewModel");
        viewModelKeys.a("com.obnomex.app.popup.updateissue.UpdateIssueViewModel");
        // Only the application and retained components reach the view model builder; this activity
        // component does not.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.c(application, viewModelKeys.b(), new ViewModelComponentBuilder(this.applicationComponent, this.activityRetainedComponent, null));
    }

    @Override
    public d.a.b.e.b.c_2 d() {
        // Fragment components receive this activity component as well, unlike view model
        // components.
        return new FragmentComponentBuilder(this.applicationComponent, this.activityRetainedComponent, this.selfComponent, null);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        AppInitObserver appInitObserver = (AppInitObserver)this.applicationComponent.appDataProvider.get();
        // appPreferences is the only field set on MainActivity, and it comes from the application
        // component.
        mainActivity.appPreferences = ApplicationComponentImpl.appPreferences(this.applicationComponent);
    }

    /**
     * Nothing is injected into PlayerActivity.
     */
    @Override
    public void injectPlayerActivity(PlayerActivity playerActivity) {
    }
}
