/*
 * Inflates the HTML reader screen layout and resolves its app bar, toolbar, tab strip, content
 * pager, loading and toast views into one object. This lets the fragment holding it reach those
 * views without repeated lookups. inflate must run before any field is read: it creates the view
 * tree, optionally attaches it, then checks fourteen IDs in a fixed order and throws a
 * NullPointerException naming the first missing one. The layout's root must be a
 * CoordinatorLayout. Several checked views, such as the toolbar and loading spinner, are handed to
 * the constructor but not kept as fields.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

import de.zeit.print.android.R;

public final class FragmentHtmlReaderBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView arrowDownButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ViewPager2 htmlContent;

  @NonNull
  public final AppBarLayout htmlContentAppbar;

  @NonNull
  public final TextView issueDownloadedToast;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final ProgressBar ppdProgressBar;

  @NonNull
  public final FrameLayout restoreBookmarkToastContent;

  @NonNull
  public final RecyclerTabLayout tabLayout;

  @NonNull
  public final FrameLayout toast;

  @NonNull
  public final FrameLayout toastButton;

  /**
   * rootView and rootLayout receive the same object. The constructor ignores rootLayout,
   * loadingProgress and toolbar, so those views are only guaranteed to exist, not reachable
   * through the binding.
   */
  private FragmentHtmlReaderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView arrowDownButton, @NonNull ImageView closeButton,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout rootLayout,
      @NonNull ViewPager2 htmlContent, @NonNull AppBarLayout htmlContentAppbar,
      @NonNull TextView issueDownloadedToast, @NonNull ConstraintLayout loadingContainer,
      @NonNull ProgressBar loadingProgress, @NonNull ProgressBar ppdProgressBar,
      @NonNull FrameLayout restoreBookmarkToastContent, @NonNull RecyclerTabLayout tabLayout,
      @NonNull FrameLayout toast, @NonNull FrameLayout toastButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.arrowDownButton = arrowDownButton;
    this.closeButton = closeButton;
    this.collapsingToolbar = collapsingToolbar;
    this.htmlContent = htmlContent;
    this.htmlContentAppbar = htmlContentAppbar;
    this.issueDownloadedToast = issueDownloadedToast;
    this.loadingContainer = loadingContainer;
    this.ppdProgressBar = ppdProgressBar;
    this.restoreBookmarkToastContent = restoreBookmarkToastContent;
    this.tabLayout = tabLayout;
    this.toast = toast;
    this.toastButton = toastButton;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtmlReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters while the returned
    // view stays the layout's own root. Inflating with true would return the parent instead, and
    // the casts below would then act on the wrong view.
    View root = inflater.inflate(R.layout.fragment_html_reader, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The view is added before any lookup, so it stays attached even if a later lookup
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Kept outside the labeled block so that after a break it names the lookup that failed.
    int id;
    missingId: {
      id = R.id.arrow_down_button;
      ImageView arrowDownButton = (ImageView) root.findViewById(id);
      if (arrowDownButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) root.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The root is cast rather than found by ID, so it needs no null check. A different root type
      // throws ClassCastException here, after three lookups have already passed.
      CoordinatorLayout rootLayout = (CoordinatorLayout) root;

      id = R.id.html_content;
      ViewPager2 htmlContent = (ViewPager2) root.findViewById(id);
      if (htmlContent == null) {
        break missingId;
      }

      id = R.id.html_content_appbar;
      AppBarLayout htmlContentAppbar = (AppBarLayout) root.findViewById(id);
      if (htmlContentAppbar == null) {
        break missingId;
      }

      id = R.id.issue_downloaded_toast;
      TextView issueDownloadedToast = (TextView) root.findViewById(id);
      if (issueDownloadedToast == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = (ConstraintLayout) root.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = (ProgressBar) root.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.ppd_progress_bar;
      ProgressBar ppdProgressBar = (ProgressBar) root.findViewById(id);
      if (ppdProgressBar == null) {
        break missingId;
      }

      id = R.id.restore_bookmark_toast_content;
      FrameLayout restoreBookmarkToastContent = (FrameLayout) root.findViewById(id);
      if (restoreBookmarkToastContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      RecyclerTabLayout tabLayout = (RecyclerTabLayout) root.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toast;
      FrameLayout toast = (FrameLayout) root.findViewById(id);
      if (toast == null) {
        break missingId;
      }

      id = R.id.toast_button;
      FrameLayout toastButton = (FrameLayout) root.findViewById(id);
      if (toastButton == null) {
        break missingId;
      }

      // The cast targets the androidx.appcompat Toolbar, so a platform Toolbar declared under this
      // ID would fail with ClassCastException rather than a missing-view error.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) root.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentHtmlReaderBinding(rootLayout, arrowDownButton,
          closeButton, collapsingToolbar, rootLayout, htmlContent, htmlContentAppbar,
          issueDownloadedToast, loadingContainer, loadingProgress, ppdProgressBar,
          restoreBookmarkToastContent, tabLayout, toast, toastButton, toolbar);
    }
    // The message carries the full resource name, for example ending in ":id/toolbar" when only
    // the last lookup fails.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
