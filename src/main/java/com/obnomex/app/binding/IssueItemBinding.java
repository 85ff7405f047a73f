/*
 * Wraps an inflated issue grid item and exposes its cover, release date, lock, download state and
 * delete-selection views as typed fields. bind checks every required child by ID in a fixed order
 * and throws, naming the ID, at the first one missing. When all are found it builds the holder
 * around the given root, which getRoot later returns.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class IssueItemBinding {
  private final ConstraintLayout rootView;

  public final ImageView downloadIcon;

  public final ProgressBar downloadProgressBar;

  public final ImageView downloadedIcon;

  public final ImageButton issueDeleteCheckbox;

  /**
   * Kept as a plain View because the check in bind accepts any view type carrying this ID.
   */
  public final View issueDeleteCheckboxBg;

  public final ShapeableImageView issueItemCover;

  public final AppCompatTextView issueReleaseDateText;

  public final ImageView lockIcon;

  private IssueItemBinding(ConstraintLayout rootView, ImageView downloadIcon,
      ProgressBar downloadProgressBar, ImageView downloadedIcon,
      ImageButton issueDeleteCheckbox, View issueDeleteCheckboxBg,
      ShapeableImageView issueItemCover, AppCompatTextView issueReleaseDateText,
      ImageView lockIcon) {
    this.rootView = rootView;
    this.downloadIcon = downloadIcon;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadedIcon = downloadedIcon;
    this.issueDeleteCheckbox = issueDeleteCheckbox;
    this.issueDeleteCheckboxBg = issueDeleteCheckboxBg;
    this.issueItemCover = issueItemCover;
    this.issueReleaseDateText = issueReleaseDateText;
    this.lockIcon = lockIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup first writes its ID into id, so when a view is missing the break leaves the block
   * with id naming it. For example, if only lock_icon is absent, all seven earlier checks pass and
   * the exception reports lock_icon. rootView must be a ConstraintLayout for the cast in the
   * return.
   */
  public static IssueItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.download_icon;
      ImageView downloadIcon = rootView.findViewById(id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = rootView.findViewById(id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.downloaded_icon;
      ImageView downloadedIcon = rootView.findViewById(id);
      if (downloadedIcon == null) {
        break missingId;
      }

      id = R.id.issue_delete_checkbox;
      ImageButton issueDeleteCheckbox = rootView.findViewById(id);
      if (issueDeleteCheckbox == null) {
        break missingId;
      }

      id = R.id.issue_delete_checkbox_bg;
      View issueDeleteCheckboxBg = rootView.findViewById(id);
      if (issueDeleteCheckboxBg == null) {
        break missingId;
      }

      id = R.id.issue_item_cover;
      ShapeableImageView issueItemCover = rootView.findViewById(id);
      if (issueItemCover == null) {
        break missingId;
      }

      id = R.id.issue_release_date_text;
      AppCompatTextView issueReleaseDateText = rootView.findViewById(id);
      if (issueReleaseDateText == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a non-null view, so no field of the new
      // holder is null.
      return new IssueItemBinding((ConstraintLayout) rootView, downloadIcon, downloadProgressBar,
          downloadedIcon, issueDeleteCheckbox, issueDeleteCheckboxBg, issueItemCover,
          issueReleaseDateText, lockIcon);
    }
    // Resolves the ID of the failing lookup to its resource name and throws, so callers never
    // receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
