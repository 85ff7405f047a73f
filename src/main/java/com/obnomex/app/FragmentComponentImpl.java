/*
 * Fragment-level injector in which only injectZeitRedTMGSSearchFragment sets a field, assigning
 * appPreferences through ApplicationComponentImpl.appPreferencesFrom. Every other inject method
 * has an empty body. The application component is kept for that lookup, and the activity component
 * is kept so that getHiltInternalFactoryFactory can return the activity's factory.
 * FragmentComponentBuilder creates one instance per build().
 */
package com.obnomex.app;

import androidx.fragment.app.Fragment;

import com.obnomex.app.archive.all.AllArchiveFragment;
import com.obnomex.app.archive.primary.ArchiveFragment;
import com.obnomex.app.audio.content.AudioContentFragment;
import com.obnomex.app.audio.player.FullPlayerFragment;
import com.obnomex.app.audio.player.MiniPlayerFragment;
import com.obnomex.app.audio.primary.AudioFragment;
import com.obnomex.app.audio.sections.AudioSectionsFragment;
import com.obnomex.app.bookmarks.BookmarksFragment;
import com.obnomex.app.buy.BuyFragment;
import com.obnomex.app.engine.tmgs.ZeitRedTMGSSearchFragment;
import com.obnomex.app.htmlreader.HtmlReaderFragment;
import com.obnomex.app.htmlreader.HtmlReaderNoHeaderFragment;
import com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment;
import com.obnomex.app.htmlreader.articles.RessortFragment;
import com.obnomex.app.htmlreader.textsize.TextSizeFragment;
import com.obnomex.app.inappbrowser.InAppBrowserDialogFragment;
import com.obnomex.app.inappbrowser.InAppBrowserFragment;
import com.obnomex.app.login.LoginFragment;
import com.obnomex.app.login.LoginFullScreenFragment;
import com.obnomex.app.menu.MenuFragment;
import com.obnomex.app.menu.deletedownloads.DeleteDownloadsFragment;
import com.obnomex.app.menu.retorepurchases.RestorePurchasesFragment;
import com.obnomex.app.menu.sdcard.SDCardFragment;
import com.obnomex.app.popup.continuereading.ContinueReadingFragment;
import com.obnomex.app.popup.darkmode.DarkModeFragment;
import com.obnomex.app.popup.updateissue.UpdateIssuePopUpFragment;
import com.obnomex.app.search.SearchFragment;
import com.obnomex.app.today.TodayFragment;
import com.obnomex.app.today.todayarticlereader.TodayArticleReaderFragment;
import com.obnomex.app.tutorial.TutorialFragment;
import com.obnomex.app.tutorial.push.TutorialPagePushFragment;

final class FragmentComponentImpl extends AppComponentBase {
    /**
     * Used only to build AppPreferences for the search fragment.
     */
    private final ApplicationComponentImpl applicationComponent;

    /**
     * Used only by getHiltInternalFactoryFactory.
     */
    private final ActivityComponentImpl activityComponent;

    /**
     * Both stored components are read later, by injectZeitRedTMGSSearchFragment and getHiltInternalFactoryFactory(). A null
     * passed here only fails at that later call, not during construction.
     */
    FragmentComponentImpl(ApplicationComponentImpl applicationComponent,
                          ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                          Fragment fragmentParam) {
        this.applicationComponent = applicationComponent;
        this.activityComponent = activityComponent;


    }

    @Override
    public void injectZeitRedTMGSSearchFragment(ZeitRedTMGSSearchFragment zeitRedTMGSSearchFragment) {
        // Produces a new AppPreferences on each call, so two injected search fragments get
        // separate instances built from the same application context.
        zeitRedTMGSSearchFragment.appPreferences = ApplicationComponentImpl.appPreferencesFrom(applicationComponent);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates on every call with no caching, so a fragment gets whatever factory its
        // activity component returns at that moment.
        return activityComponent.getHiltInternalFactoryFactory();
    }


    /**
     * Empty: a MenuFragment passed here keeps whatever field values it already had.
     */
    @Override
    public void injectMenuFragment(MenuFragment menuFragment) {

    }

    /**
     * No fields are set, and the argument is never dereferenced, so the call returns at once for
     * any value, null included.
     */
    @Override
    public void inject(TodayFragment todayFragment) {

    }

    @Override
    public void inject(AudioFragment audioFragment) {

    }

    @Override
    public void injectMiniPlayerFragment(MiniPlayerFragment miniPlayerFragment) {

    }

    @Override
    public void injectSDCardFragment(SDCardFragment sdCardFragment) {

    }

    @Override
    public void injectRessortFragment(RessortFragment ressortFragment) {

    }

    @Override
    public void injectRestorePurchasesFragment(RestorePurchasesFragment restorePurchasesFragment) {

    }

    /**
     * Same empty pattern; a dependency added to BuyFragment needs its assignment written here, in
     * the way injectZeitRedTMGSSearchFragment does it.
     */
    @Override
    public void inject(BuyFragment buyFragment) {

    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {

    }

    @Override
    public void injectPlayerFragment(FullPlayerFragment fullPlayerFragment) {

    }

    @Override
    public void injectHtmlReaderNoHeaderFragment(HtmlReaderNoHeaderFragment htmlReaderNoHeaderFragment) {

    }

    @Override
    public void injectHtmlReaderFragment(HtmlReaderFragment htmlReaderFragment) {

    }

    @Override
    public void injectDeleteDownloadsFragment(DeleteDownloadsFragment deleteDownloadsFragment) {

    }

    @Override
    public void injectContinueReadingPopup(ContinueReadingFragment continueReadingFragment) {

    }


    @Override
    public void inject(DarkModeFragment darkModeFragment) {

    }

    @Override
    public void injectInAppBrowserDialogFragment(InAppBrowserDialogFragment inAppBrowserDialogFragment) {

    }

    @Override
    public void injectFragment(AllArchiveFragment allArchiveFragment) {

    }

    @Override
    public void inject(TutorialPagePushFragment tutorialPagePushFragment) {

    }

    @Override
    public void inject(BookmarksFragment bookmarksFragment) {

    }

    @Override
    public void injectInAppBrowserFragment(InAppBrowserFragment inAppBrowserFragment) {

    }

    /**
     * Empty; HtmlArticleReaderFragment receives nothing from this component.
     */
    @Override
    public void injectHtmlArticleReaderFragment(HtmlArticleReaderFragment htmlArticleReaderFragment) {

    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {

    }

    @Override
    public void inject(TutorialFragment tutorialFragment) {

    }

    @Override
    public void injectArchiveFragment(ArchiveFragment archiveFragment) {

    }

    @Override
    public void inject(TodayArticleReaderFragment todayArticleReaderFragment) {

    }

    @Override
    public void injectLoginFullScreenFragment(LoginFullScreenFragment loginFullScreenFragment) {

    }

    @Override
    public void inject(AudioSectionsFragment audioSectionsFragment) {

    }

    @Override
    public void inject(UpdateIssuePopUpFragment updateIssuePopUpFragment) {

    }

    @Override
    public void injectTextSizeFragment(TextSizeFragment textSizeFragment) {

    }

    /**
     * The last of the empty methods; none of them touch applicationComponent or activityComponent.
     */
    @Override
    public void injectAudioContentFragment(AudioContentFragment audioContentFragment) {

    }
}
