/*
 * Inflates the article reader screen and collects its pager, top bar, footer, progress, toast and
 * loading views into one holder. inflate creates the view tree without attaching it, adds it to
 * the parent only when asked, and then looks up every required child by ID in a fixed order. If
 * any lookup comes back null it throws, naming the missing ID. Otherwise it passes all found views
 * to the private constructor, which keeps the ones exposed as fields. getRoot returns the
 * CoordinatorLayout at the top of the inflated layout.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obnomex.app.gui.footerappbar.FooterBarLayout;

import de.zeit.print.android.R;

public final class ArticleReaderBinding {
  private final CoordinatorLayout rootView;

  public final FooterBarLayout footer;

  public final ViewPager2 pager;

  public final ProgressBar scrollProgressBar;

  public final ImageView shareButton;

  public final TextView backToIssueToast;

  public final ImageView bookmarkButton;

  public final ImageView closeButton;

  public final AppBarLayout htmlContentAppBar;

  public final ImageView loadingCloseButton;

  public final ConstraintLayout loadingContainer;

  public final ImageView menuButton;

  public final LinearLayout ressortNameContainer;

  public final TextSwitcher ressortNameSwitcher;

  public final ImageView textSizeButton;

  public final FrameLayout toast;

  public final FrameLayout toastButton;

  public final ConstraintLayout topbar;

  /**
   * Accepts every view that inflate found but stores only the ones exposed as fields.
   * collapsingToolbar, divider, backToIssueToastContent, loadingProgress and ppdProgressBar must
   * exist for inflate to succeed, yet this holder gives no access to them.
   */
  private ArticleReaderBinding(CoordinatorLayout rootView, FooterBarLayout footer,
      ViewPager2 pager, ProgressBar scrollProgressBar,
      ImageView shareButton, TextView backToIssueToast,
      FrameLayout backToIssueToastContent, ImageView bookmarkButton,
      ImageView closeButton, CollapsingToolbarLayout collapsingToolbar,
      View divider, AppBarLayout htmlContentAppBar,
      ImageView loadingCloseButton, ConstraintLayout loadingContainer,
      ProgressBar loadingProgress, ImageView menuButton,
      ProgressBar ppdProgressBar, LinearLayout ressortNameContainer,
      TextSwitcher ressortNameSwitcher, ImageView textSizeButton,
      FrameLayout toast, FrameLayout toastButton,
      ConstraintLayout topbar) {
    this.rootView = rootView;
    this.footer = footer;
    this.pager = pager;
    this.scrollProgressBar = scrollProgressBar;
    this.shareButton = shareButton;
    this.backToIssueToast = backToIssueToast;
    this.bookmarkButton = bookmarkButton;
    this.closeButton = closeButton;
    this.htmlContentAppBar = htmlContentAppBar;
    this.loadingCloseButton = loadingCloseButton;
    this.loadingContainer = loadingContainer;
    this.menuButton = menuButton;
    this.ressortNameContainer = ressortNameContainer;
    this.ressortNameSwitcher = ressortNameSwitcher;
    this.textSizeButton = textSizeButton;
    this.toast = toast;
    this.toastButton = toastButton;
    this.topbar = topbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the attach branch calls
   * parent.addView on it.
   */
  public static ArticleReaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false as attachToRoot makes inflate return the layout's own top view rather than
    // parent, which lets the later cast to CoordinatorLayout hold; parent, when given, still
    // supplies the layout params.
    View rootView = inflater.inflate(R.layout.fragment_html_article_reader, parent, false);
    // The view is attached before any lookup runs, so if a required child is missing the exception
    // is thrown after the view has already been added to parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    // id always holds the ID of the lookup in progress, so after a break it names the first view
    // that was absent.
    int id;
    missingId: {
      id = R.id.article_footer;
      FooterBarLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.article_pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.article_scroll_progress_bar;
      ProgressBar scrollProgressBar = rootView.findViewById(id);
      if (scrollProgressBar == null) {
        break missingId;
      }

      id = R.id.article_share;
      ImageView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.back_to_issue_toast;
      TextView backToIssueToast = rootView.findViewById(id);
      if (backToIssueToast == null) {
        break missingId;
      }

      id = R.id.back_to_issue_toast_content;
      FrameLayout backToIssueToastContent = rootView.findViewById(id);
      if (backToIssueToastContent == null) {
        break missingId;
      }

      id = R.id.bookmark_button;
      ImageView bookmarkButton = rootView.findViewById(id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // divider is fetched as a plain View, so any view type carrying this ID satisfies the check.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.html_content_appbar;
      AppBarLayout htmlContentAppBar = rootView.findViewById(id);
      if (htmlContentAppBar == null) {
        break missingId;
      }

      id = R.id.loading_close_button;
      ImageView loadingCloseButton = rootView.findViewById(id);
      if (loadingCloseButton == null) {
        break missingId;
      }

      // The same ID is bound to a FrameLayout in ArticleBookmarkItemBinding. findViewById searches
      // only below this rootView, so here it has to resolve to a ConstraintLayout or the
      // assignment throws ClassCastException.
      id = R.id.loading_container;
      ConstraintLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = rootView.findViewById(id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ppd_progress_bar;
      ProgressBar ppdProgressBar = rootView.findViewById(id);
      if (ppdProgressBar == null) {
        break missingId;
      }

      id = R.id.ressort_name_container;
      LinearLayout ressortNameContainer = rootView.findViewById(id);
      if (ressortNameContainer == null) {
        break missingId;
      }

      id = R.id.ressort_name_switcher;
      TextSwitcher ressortNameSwitcher = rootView.findViewById(id);
      if (ressortNameSwitcher == null) {
        break missingId;
      }

      id = R.id.text_size_button;
      ImageView textSizeButton = rootView.findViewById(id);
      if (textSizeButton == null) {
        break missingId;
      }

      id = R.id.toast;
      FrameLayout toast = rootView.findViewById(id);
      if (toast == null) {
        break missingId;
      }

      id = R.id.toast_button;
      FrameLayout toastButton = rootView.findViewById(id);
      if (toastButton == null) {
        break missingId;
      }

      id = R.id.topbar;
      ConstraintLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout relies on the layout's top element being one; any other root
      // type fails here with ClassCastException.
      return new ArticleReaderBinding((CoordinatorLayout) rootView, footer, pager,
          scrollProgressBar, shareButton, backToIssueToast, backToIssueToastContent, bookmarkButton,
          closeButton, collapsingToolbar, divider, htmlContentAppBar, loadingCloseButton,
          loadingContainer, loadingProgress, menuButton, ppdProgressBar, ressortNameContainer,
          ressortNameSwitcher, textSizeButton, toast, toastButton, topbar);
    }
    // Converts the numeric ID into its resource name so the exception message tells which view the
    // layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
