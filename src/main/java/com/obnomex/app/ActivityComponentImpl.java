/*
 * Activity-level component that supplies the view-model factory, fragment component builders and
 * MainActivity member injection. It draws shared objects from the application component and the
 * retained component it is built with. Each call to getHiltInternalFactoryFactory or
 * fragmentComponentBuilder creates new objects, and nothing is cached on this instance.
 */
package com.obnomex.app;

import android.app.Activity;
import android.app.Application;

import com.obnomex.app.abo.AppInitObserver;
import com.obnomex.app.audio.player.PlayerActivity;

final class ActivityComponentImpl
extends MainComponentBase {
    /**
     * Passed as the activity component to every FragmentComponentBuilder this component creates.
     */
    private final ActivityComponentImpl selfComponent = this;
    private final ApplicationComponentImpl applicationComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
        this.applicationComponent = applicationComponentImpl;
        this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The Application is taken from the application component's ApplicationContextModule
        // through the Hilt provider factory.
        Application application = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.applicationComponent.applicationContextModule);
        // The expected size 28 equals the number of names added below, so adding or removing a
        // view model should change both together.
        dagger.internal.SetBuilder<String> viewModelKeys = dagger.internal.SetBuilder.newSetBuilder(28);
        // Each key is a fully qualified view-model class name written as a plain string, so moving
        // or renaming one of these classes also means editing its string here.
        viewModelKeys.add("com.obnomex.app.archive.all.AllArchiveViewModel");
        viewModelKeys.add("com.obnomex.app.archive.primary.ArchiveViewModel");
        viewModelKeys.add("com.obnomex.app.audio.content.AudioContentViewModel");
        viewModelKeys.add("com.obnomex.app.audio.sections.AudioSectionsViewModel");
        viewModelKeys.add("com.obnomex.app.audio.primary.AudioViewModel");
        viewModelKeys.add("com.obnomex.app.bookmarks.BookmarksViewModel");
        viewModelKeys.add("com.obnomex.app.buy.BuyViewModel");
        viewModelKeys.add("com.obnomex.app.popup.continuereading.ContinueReadingViewModel");
        viewModelKeys.add("com.obnomex.app.popup.darkmode.DarkModeViewModel");
        viewModelKeys.add("com.obnomex.app.menu.deletedownloads.DeleteDownloadsViewModel");
        viewModelKeys.add("com.obnomex.app.audio.player.FullPlayerViewModel");
        viewModelKeys.add("com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderViewModel");
        viewModelKeys.add("com.obnomex.app.htmlreader.HtmlReaderViewModel");
        viewModelKeys.add("com.obnomex.app.inappbrowser.InAppBrowserViewModel");
        viewModelKeys.add("com.obnomex.app.login.LoginViewModel");
        viewModelKeys.add("com.obnomex.app.menu.MenuViewModel");
        viewModelKeys.add("com.obnomex.app.audio.player.MiniPlayerViewModel");
        viewModelKeys.add("com.obnomex.app.audio.player.PlayerSleepViewModel");
        viewModelKeys.add("com.obnomex.app.audio.player.PlayerSpeedViewModel");
        viewModelKeys.add("com.obnomex.app.menu.retorepurchases.RestorePurchasesViewModel");
        viewModelKeys.add("com.obnomex.app.menu.retorepurchases.SDCardViewModel");
        viewModelKeys.add("com.obnomex.app.search.SearchViewModel");
        viewModelKeys.add("com.obnomex.app.htmlreader.textsize.TextSizeViewModel");
        viewModelKeys.add("com.obnomex.app.today.todayarticlereader.TodayArticleReaderViewModel");
        viewModelKeys.add("com.obnomex.app.today.TodayViewModel");
        viewModelKeys.add("com.obnomex.app.tutorial.push.TutorialPagePushViewModel");
        viewModelKeys.add("com.obnomex.app.tutorial.TutorialViewModel");
        viewModelKeys.add("com.obnomex.app.popup.updateissue.UpdateIssueViewModel");
        // A new ViewModelComponentBuilder over the same application and retained components is
        // created on each call. The collected names become a set through build() before being
        // passed to the factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, viewModelKeys.build(), new ViewModelComponentBuilder(this.applicationComponent, this.activityRetainedComponent, null));
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a new builder over this component's application, retained and activity
        // components.
        return new FragmentComponentBuilder(this.applicationComponent, this.activityRetainedComponent, this.selfComponent, null);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        AppInitObserver appInitObserver = (AppInitObserver)this.applicationComponent.appDataProvider.get();
        // appPreferences is the one MainActivity field set here, and it is filled from the
        // application component through ApplicationComponentImpl.appPreferencesFrom.
        mainActivity.appPreferences = ApplicationComponentImpl.appPreferencesFrom(this.applicationComponent);
    }

    @Override
    public void injectPlayerActivity(PlayerActivity playerActivity) {
    }
}
