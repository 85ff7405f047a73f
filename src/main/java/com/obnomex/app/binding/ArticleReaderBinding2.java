/*
 * Inflates the article reader layout, whose root is a CoordinatorLayout, and binds its children in
 * one call. inflate builds the tree and attaches it to the parent on request. It then checks
 * fourteen ids in a fixed order, from the article ViewPager2 through the app bar, toast views and
 * ressort name views to the topbar. Any null lookup becomes a NullPointerException naming that id;
 * otherwise the private constructor stores the views callers use, and getRoot returns the root.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.zeit.print.android.R;

public final class ArticleReaderBinding2 {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound to html_content_appbar; the field name does not follow the layout id.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout issuesToast;

  @NonNull
  public final FrameLayout issuesToastButton;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Bound to article_scroll_progress_bar, so the field name differs from the layout id.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ressortName;

  @NonNull
  public final LinearLayout ressortNameContainer;

  @NonNull
  public final TextView subressortName;

  @NonNull
  public final ConstraintLayout topbar;

  private ArticleReaderBinding2(@NonNull CoordinatorLayout rootView, @NonNull ViewPager2 pager,
      @NonNull ProgressBar progressBar, @NonNull ImageView closeButton,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull AppBarLayout appBar,
      @NonNull TextView issueGotoToast, @NonNull FrameLayout issuesToast,
      @NonNull FrameLayout issuesToastButton, @NonNull FrameLayout issuesToastContent,
      @NonNull TextView pageCount, @NonNull TextView ressortName,
      @NonNull LinearLayout ressortNameContainer, @NonNull TextView subressortName,
      @NonNull ConstraintLayout topbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.issuesToast = issuesToast;
    this.issuesToastButton = issuesToastButton;
    this.pageCount = pageCount;
    this.pager = pager;
    this.progressBar = progressBar;
    this.ressortName = ressortName;
    this.ressortNameContainer = ressortNameContainer;
    this.subressortName = subressortName;
    this.topbar = topbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent is nullable here, but passing null with attachToParent true fails at addView with a
   * NullPointerException, so attaching needs a real parent.
   */
  @NonNull
  public static ArticleReaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // the CoordinatorLayout cast at the end relies on.
    View root = inflater.inflate(R.layout.fragment_today_article_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.article_pager;
      ViewPager2 pager = root.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.article_scroll_progress_bar;
      ProgressBar progressBar = root.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The collapsing toolbar is required like every other child; a layout without it makes
      // inflate throw.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = root.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.html_content_appbar;
      AppBarLayout appBar = root.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.issue_goto_toast;
      TextView issueGotoToast = root.findViewById(id);
      if (issueGotoToast == null) {
        break missingId;
      }

      id = R.id.issues_toast;
      FrameLayout issuesToast = root.findViewById(id);
      if (issuesToast == null) {
        break missingId;
      }

      id = R.id.issues_toast_button;
      FrameLayout issuesToastButton = root.findViewById(id);
      if (issuesToastButton == null) {
        break missingId;
      }

      id = R.id.issues_toast_content;
      FrameLayout issuesToastContent = root.findViewById(id);
      if (issuesToastContent == null) {
        break missingId;
      }

      id = R.id.page_count;
      TextView pageCount = root.findViewById(id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.ressort_name;
      TextView ressortName = root.findViewById(id);
      if (ressortName == null) {
        break missingId;
      }

      id = R.id.ressort_name_container;
      LinearLayout ressortNameContainer = root.findViewById(id);
      if (ressortNameContainer == null) {
        break missingId;
      }

      id = R.id.subressort_name;
      TextView subressortName = root.findViewById(id);
      if (subressortName == null) {
        break missingId;
      }

      id = R.id.topbar;
      ConstraintLayout topbar = root.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // All fourteen views are found before the root is cast, so a root of another type throws
      // ClassCastException at this point.
      return new ArticleReaderBinding2((CoordinatorLayout) root, pager, progressBar, closeButton,
          collapsingToolbar, appBar, issueGotoToast, issuesToast, issuesToastButton,
          issuesToastContent, pageCount, ressortName, ressortNameContainer, subressortName,
          topbar);
    }
    // With several views missing, the first in lookup order wins: if issues_toast and topbar are
    // both absent, the message names issues_toast.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
