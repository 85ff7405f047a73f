/*
 * Binds the views of the fragment_archive layout to typed final fields. inflate inflates the
 * layout, optionally attaches it to a parent, and looks up each required id under the root in a
 * fixed order. Only when every lookup succeeds does it call the private constructor; otherwise it
 * throws a NullPointerException naming the first missing id. getRoot returns the root the fields
 * were found under.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class ArchiveBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView archiveDownloadIcon;

  @NonNull
  public final ProgressBar archiveDownloadProgressBar;

  @NonNull
  public final ImageView archiveDownloadedIcon;

  @NonNull
  public final ImageView archiveLockIcon;

  @NonNull
  public final RecyclerView archiveMainIssueRecyclerView;

  @NonNull
  public final AppCompatTextView archiveNavigateToAllIssues;

  @NonNull
  public final AppCompatTextView archiveReleaseDateText;

  @NonNull
  public final Space bottomNavSpacer;

  /**
   * Private, so instances come only from inflate. Arguments must stay in the same order as that
   * call because several parameters share a type (three ImageViews, two AppCompatTextViews), and a
   * swap would compile silently.
   */
  private ArchiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView archiveDownloadIcon, @NonNull ProgressBar archiveDownloadProgressBar,
      @NonNull ImageView archiveDownloadedIcon, @NonNull ConstraintLayout archiveHeader,
      @NonNull ImageView archiveLockIcon, @NonNull RecyclerView archiveMainIssueRecyclerView,
      @NonNull AppCompatTextView archiveNavigateToAllIssues,
      @NonNull AppCompatTextView archiveReleaseDateText, @NonNull Space bottomNavSpacer) {
    this.rootView = rootView;
    this.archiveDownloadIcon = archiveDownloadIcon;
    this.archiveDownloadProgressBar = archiveDownloadProgressBar;
    this.archiveDownloadedIcon = archiveDownloadedIcon;
    this.archiveLockIcon = archiveLockIcon;
    this.archiveMainIssueRecyclerView = archiveMainIssueRecyclerView;
    this.archiveNavigateToAllIssues = archiveNavigateToAllIssues;
    this.archiveReleaseDateText = archiveReleaseDateText;
    this.bottomNavSpacer = bottomNavSpacer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own top element, so the later cast
    // works. Attaching, if requested, happens separately with addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required view is looked up in turn; the first missing one ends up in the exception.
    int id;
    // Each failed lookup breaks out of this block, skipping the return so control falls through to
    // the exception, with id holding the failing id. For example, if the first three lookups
    // succeed and archive_header is absent, id is R.id.archive_header.
    missingId: {
      id = R.id.archive_download_icon;
      ImageView archiveDownloadIcon = root.findViewById(id);
      if (archiveDownloadIcon == null) {
        break missingId;
      }

      id = R.id.archive_download_progress_bar;
      ProgressBar archiveDownloadProgressBar = root.findViewById(id);
      if (archiveDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.archive_downloaded_icon;
      ImageView archiveDownloadedIcon = root.findViewById(id);
      if (archiveDownloadedIcon == null) {
        break missingId;
      }

      // The header is a nested ConstraintLayout; it must be present even though it is a container
      // rather than a control, or inflate throws.
      id = R.id.archive_header;
      ConstraintLayout archiveHeader = root.findViewById(id);
      if (archiveHeader == null) {
        break missingId;
      }

      id = R.id.archive_lock_icon;
      ImageView archiveLockIcon = root.findViewById(id);
      if (archiveLockIcon == null) {
        break missingId;
      }

      id = R.id.archive_main_issue_recycler_view;
      RecyclerView archiveMainIssueRecyclerView = root.findViewById(id);
      if (archiveMainIssueRecyclerView == null) {
        break missingId;
      }

      id = R.id.archive_navigate_to_all_issues;
      AppCompatTextView archiveNavigateToAllIssues = root.findViewById(id);
      if (archiveNavigateToAllIssues == null) {
        break missingId;
      }

      id = R.id.archive_release_date_text;
      AppCompatTextView archiveReleaseDateText = root.findViewById(id);
      if (archiveReleaseDateText == null) {
        break missingId;
      }

      id = R.id.bottom_nav_spacer;
      Space bottomNavSpacer = root.findViewById(id);
      if (bottomNavSpacer == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The cast requires the layout's top
      // element to be a ConstraintLayout.
      return new ArchiveBinding((ConstraintLayout) root, archiveDownloadIcon,
          archiveDownloadProgressBar, archiveDownloadedIcon, archiveHeader, archiveLockIcon,
          archiveMainIssueRecyclerView, archiveNavigateToAllIssues, archiveReleaseDateText,
          bottomNavSpacer);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing view by name rather than by its integer.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
