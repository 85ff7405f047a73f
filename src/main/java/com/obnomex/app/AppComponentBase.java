/*
 * Abstract, member-less type that gathers, under Hilt's FragmentComponent, the per-screen injector
 * and component interfaces of the app's fragments together with the fragment view-model entry
 * point. Any concrete class extending it must implement every method those interfaces declare.
 * Adding a fragment's interface to this list therefore obliges that class to provide whatever the
 * new interface requires, and removing one drops that requirement.
 */
package com.obnomex.app;

import com.obnomex.app.archive.all.FragmentInjector;
import com.obnomex.app.archive.primary.ArchiveFragmentInjector;
import com.obnomex.app.audio.content.AudioContentFragmentInjector;
import com.obnomex.app.audio.player.MiniPlayerFragmentComponent;
import com.obnomex.app.audio.player.PlayerFragmentComponent;
import com.obnomex.app.audio.primary.AudioFragmentInjector;
import com.obnomex.app.audio.sections.AudioSectionsFragmentInjector;
import com.obnomex.app.bookmarks.BookmarksFragmentInjector;
import com.obnomex.app.buy.BuyComponent;
import com.obnomex.app.engine.tmgs.ComponentInjector;
import com.obnomex.app.htmlreader.HtmlReaderFragmentComponent;
import com.obnomex.app.htmlreader.HtmlReaderNoHeaderFragmentComponent;
import com.obnomex.app.htmlreader.articlereader.ArticleReaderInjector;
import com.obnomex.app.htmlreader.textsize.TextSizeComponent;
import com.obnomex.app.inappbrowser.InAppBrowserComponent;
import com.obnomex.app.inappbrowser.InAppBrowserDialogComponent;
import com.obnomex.app.login.LoginFragmentComponent;
import com.obnomex.app.login.LoginFullScreenFragmentComponent;
import com.obnomex.app.menu.MenuFragmentComponent;
import com.obnomex.app.menu.deletedownloads.DeleteDownloadsFragmentInjector;
import com.obnomex.app.menu.retorepurchases.RestorePurchasesFragmentInjector;
import com.obnomex.app.menu.sdcard.SDCardFragmentInjector;
import com.obnomex.app.popup.continuereading.ContinueReadingPopupInjector;
import com.obnomex.app.popup.darkmode.DarkModeInjector;
import com.obnomex.app.popup.updateissue.UpdateIssuePopUpFragmentComponent;
import com.obnomex.app.search.SearchFragmentComponent;
import com.obnomex.app.today.TodayFragmentComponent;
import com.obnomex.app.today.todayarticlereader.ReaderComponent;
import com.obnomex.app.tutorial.TutorialComponent;
import com.obnomex.app.tutorial.push.HiltInjector;

/**
 * Two interfaces share the simple name FragmentInjector. The archive.all one is imported, and the
 * htmlreader.articles one is written fully qualified, so importing both by simple name would cause
 * a name clash.
 */
public abstract class AppComponentBase
implements FragmentInjector,
ArchiveFragmentInjector,
AudioContentFragmentInjector,
PlayerFragmentComponent,
MiniPlayerFragmentComponent,
AudioFragmentInjector,
AudioSectionsFragmentInjector,
BookmarksFragmentInjector,
BuyComponent,
ComponentInjector,
HtmlReaderFragmentComponent,
HtmlReaderNoHeaderFragmentComponent,
ArticleReaderInjector,
com.obnomex.app.htmlreader.articles.FragmentInjector,
TextSizeComponent,
InAppBrowserDialogComponent,
InAppBrowserComponent,
LoginFragmentComponent,
LoginFullScreenFragmentComponent,
MenuFragmentComponent,
DeleteDownloadsFragmentInjector,
RestorePurchasesFragmentInjector,
SDCardFragmentInjector,
ContinueReadingPopupInjector,
DarkModeInjector,
UpdateIssuePopUpFragmentComponent,
SearchFragmentComponent,
TodayFragmentComponent,
ReaderComponent,
TutorialComponent,
HiltInjector,
dagger.hilt.android.components.FragmentComponent,
dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
