/*
 * Binds the views of the fragment_all_archive layout to typed fields so callers avoid repeated id
 * lookups. The static inflate method inflates the layout and optionally attaches it to a parent.
 * It then finds each required view by id under the root. If all are present, it passes them to the
 * private constructor, which stores them in final fields alongside the root. If any view is
 * absent, inflate stops at that view and throws with its resource name, so callers only ever get a
 * complete binding, reaching views through the public fields and the root through getRoot.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class AllArchiveBinding {
  /**
   * Top-level view of the inflated layout; every other field refers to a view found by id beneath
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;


  /**
   * Set once from a view that inflate has already checked for null, so it is non-null in practice
   * like the annotated fields.
   */
  public final AppCompatTextView allArchiveHeader;

  @NonNull
  public final AppCompatTextView allIssuesFilterButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView deleteCancelButton;

  @NonNull
  public final AppCompatTextView downloadedIssuesFilterButton;

  @NonNull
  public final TextView emptyInfo;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final FrameLayout issuesEmpty;

  @NonNull
  public final FrameLayout issuesEmptyDownloaded;

  @NonNull
  public final View issuesHeaderDivider;

  @NonNull
  public final RecyclerView issuesRecyclerView;

  @NonNull
  public final FrameLayout issuesToast;

  @NonNull
  public final FrameLayout issuesToastButton;

  @NonNull
  public final FrameLayout issuesToastContent;

  @NonNull
  public final TextView issuesToastRemove;

  @NonNull
  public final TextView issuesToastSearch;

  @NonNull
  public final AppCompatTextView restorePurchases;

  /**
   * Reached only through inflate. Parameters follow the same id order as the lookups there.
   * Several share a type, so swapping two arguments would still compile while binding the wrong
   * view to a field.
   */
  private AllArchiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView allArchiveHeader,
      @NonNull AppCompatTextView allIssuesFilterButton, @NonNull ImageView closeButton,
      @NonNull Barrier deleteBarrier, @NonNull ImageView deleteButton,
      @NonNull TextView deleteCancelButton, @NonNull AppCompatTextView downloadedIssuesFilterButton,
      @NonNull TextView emptyInfo, @NonNull TextView emptyTitle,
      @NonNull LinearLayout filterButtonsContainer, @NonNull FrameLayout issuesEmpty,
      @NonNull FrameLayout issuesEmptyDownloaded, @NonNull ConstraintLayout issuesHeader,
      @NonNull View issuesHeaderDivider, @NonNull RecyclerView issuesRecyclerView,
      @NonNull FrameLayout issuesToast, @NonNull FrameLayout issuesToastButton,
      @NonNull FrameLayout issuesToastContent, @NonNull TextView issuesToastRemove,
      @NonNull TextView issuesToastSearch, @NonNull AppCompatTextView restorePurchases) {
    this.rootView = rootView;
    this.allArchiveHeader = allArchiveHeader;
    this.allIssuesFilterButton = allIssuesFilterButton;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.deleteCancelButton = deleteCancelButton;
    this.downloadedIssuesFilterButton = downloadedIssuesFilterButton;
    this.emptyInfo = emptyInfo;
    this.emptyTitle = emptyTitle;
    this.issuesEmpty = issuesEmpty;
    this.issuesEmptyDownloaded = issuesEmptyDownloaded;
    this.issuesHeaderDivider = issuesHeaderDivider;
    this.issuesRecyclerView = issuesRecyclerView;
    this.issuesToast = issuesToast;
    this.issuesToastButton = issuesToastButton;
    this.issuesToastContent = issuesToastContent;
    this.issuesToastRemove = issuesToastRemove;
    this.issuesToastSearch = issuesToastSearch;
    this.restorePurchases = restorePurchases;
  }

  /**
   * Returns the same root instance on each call. When inflate was called with attachToParent
   * false, this is the view the caller must add to a hierarchy itself.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a binding in three steps: inflate the layout, attach it if asked, then resolve every
   * required id. A call either returns a fully populated binding or throws NullPointerException
   * naming the first missing view; it never returns a partial one.
   */
  @NonNull
  public static AllArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout's own top element rather than parent, which
    // the later cast to ConstraintLayout relies on; parent is still given so its layout params
    // apply.
    View root = inflater.inflate(R.layout.fragment_all_archive, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required view is looked up in turn; the first missing one ends up in the exception.
    int id;
    // A break from this labelled block skips the return at its end and lands on the exception code
    // below it.
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that failed. For
      // example, if close_button is absent, the header and filter button checks pass, id becomes
      // R.id.close_button, the lookup returns null, and that id reaches the message.
      id = R.id.all_archive_header;
      AppCompatTextView allArchiveHeader = root.findViewById(id);
      if (allArchiveHeader == null) {
        break missingId;
      }

      id = R.id.all_issues_filter_button;
      AppCompatTextView allIssuesFilterButton = root.findViewById(id);
      if (allIssuesFilterButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The barrier is a layout helper rather than a visible widget, but it is still required: if
      // it is missing, inflate throws like it does for any other view.
      id = R.id.delete_barrier;
      Barrier deleteBarrier = root.findViewById(id);
      if (deleteBarrier == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = root.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_cancel_button;
      TextView deleteCancelButton = root.findViewById(id);
      if (deleteCancelButton == null) {
        break missingId;
      }

      id = R.id.downloaded_issues_filter_button;
      AppCompatTextView downloadedIssuesFilterButton = root.findViewById(id);
      if (downloadedIssuesFilterButton == null) {
        break missingId;
      }

      id = R.id.empty_info;
      TextView emptyInfo = root.findViewById(id);
      if (emptyInfo == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = root.findViewById(id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.filter_buttons_container;
      LinearLayout filterButtonsContainer = root.findViewById(id);
      if (filterButtonsContainer == null) {
        break missingId;
      }

      id = R.id.issues_empty;
      FrameLayout issuesEmpty = root.findViewById(id);
      if (issuesEmpty == null) {
        break missingId;
      }

      id = R.id.issues_empty_downloaded;
      FrameLayout issuesEmptyDownloaded = root.findViewById(id);
      if (issuesEmptyDownloaded == null) {
        break missingId;
      }

      id = R.id.issues_header;
      ConstraintLayout issuesHeader = root.findViewById(id);
      if (issuesHeader == null) {
        break missingId;
      }

      id = R.id.issues_header_divider;
      View issuesHeaderDivider = root.findViewById(id);
      if (issuesHeaderDivider == null) {
        break missingId;
      }

      id = R.id.issues_recycler_view;
      RecyclerView issuesRecyclerView = root.findViewById(id);
      if (issuesRecyclerView == null) {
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

      id = R.id.issues_toast_remove;
      TextView issuesToastRemove = root.findViewById(id);
      if (issuesToastRemove == null) {
        break missingId;
      }

      id = R.id.issues_toast_search;
      TextView issuesToastSearch = root.findViewById(id);
      if (issuesToastSearch == null) {
        break missingId;
      }

      id = R.id.restore_purchases;
      AppCompatTextView restorePurchases = root.findViewById(id);
      if (restorePurchases == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The cast assumes the layout's top element is a
      // ConstraintLayout; any other type would raise ClassCastException here.
      return new AllArchiveBinding((ConstraintLayout) root, allArchiveHeader,
          allIssuesFilterButton, closeButton, deleteBarrier, deleteButton, deleteCancelButton,
          downloadedIssuesFilterButton, emptyInfo, emptyTitle, filterButtonsContainer, issuesEmpty,
          issuesEmptyDownloaded, issuesHeader, issuesHeaderDivider, issuesRecyclerView,
          issuesToast, issuesToastButton, issuesToastContent, issuesToastRemove, issuesToastSearch,
          restorePurchases);
    }
    // Turns the numeric id into its full name in the form package:type/entry, for instance ending
    // in id/restore_purchases when that last lookup failed.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
