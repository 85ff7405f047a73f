/*
 * Wraps an already-inflated issue header layout so callers reach its child views through typed
 * final fields instead of repeated findViewById calls. The static bind method is the only way to
 * build an instance. It looks up each required view in a fixed order and, at the first one that is
 * absent, throws a NullPointerException naming that resource. The root passed in must itself be a
 * FrameLayout, because bind casts it to one and getRoot returns it.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

/**
 * Only the cover, the three state icons and the title are kept as fields. The progress bar,
 * download button and arrow must exist for bind to succeed, but they are not retained.
 */
public final class AudioIssueHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView headerIssueCover;

  @NonNull
  public final AppCompatImageView headerIssueDownloadIcon;

  @NonNull
  public final AppCompatImageView headerIssueDownloadedIcon;

  @NonNull
  public final AppCompatImageView headerIssueLockIcon;

  @NonNull
  public final AppCompatTextView headerIssueTitle;

  /**
   * Receives every view that bind located, in lookup order, but assigns only five of them plus the
   * root. headerIssueDownload is the same object as rootView.
   */
  private AudioIssueHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar audioIssueDownloadProgressBar,
      @NonNull FrameLayout headerIssueDownload,
      @NonNull ShapeableImageView headerIssueCover,
      @NonNull FrameLayout headerIssueDownloadButton,
      @NonNull AppCompatImageView headerIssueDownloadIcon,
      @NonNull AppCompatImageView headerIssueDownloadedIcon,
      @NonNull AppCompatImageView headerIssueLockIcon,
      @NonNull AppCompatTextView headerIssueTitle,
      @NonNull ImageView headerItemArrow) {
    this.rootView = rootView;
    this.headerIssueCover = headerIssueCover;
    this.headerIssueDownloadIcon = headerIssueDownloadIcon;
    this.headerIssueDownloadedIcon = headerIssueDownloadedIcon;
    this.headerIssueLockIcon = headerIssueLockIcon;
    this.headerIssueTitle = headerIssueTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioIssueHeaderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID of the
    // lookup that failed, which the throw below turns into its message.
    int id;
    missingId: {
      id = R.id.audio_issue_download_progress_bar;
      ProgressBar audioIssueDownloadProgressBar = (ProgressBar) rootView.findViewById(id);
      if (audioIssueDownloadProgressBar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so no null check follows. A root of another type
      // throws ClassCastException here, after the progress bar lookup has already passed.
      FrameLayout headerIssueDownload = (FrameLayout) rootView;

      id = R.id.header_issue_cover;
      ShapeableImageView headerIssueCover = (ShapeableImageView) rootView.findViewById(id);
      if (headerIssueCover == null) {
        break missingId;
      }

      id = R.id.header_issue_download_button;
      FrameLayout headerIssueDownloadButton = (FrameLayout) rootView.findViewById(id);
      if (headerIssueDownloadButton == null) {
        break missingId;
      }

      id = R.id.header_issue_download_icon;
      AppCompatImageView headerIssueDownloadIcon = (AppCompatImageView) rootView.findViewById(id);
      if (headerIssueDownloadIcon == null) {
        break missingId;
      }

      id = R.id.header_issue_downloaded_icon;
      AppCompatImageView headerIssueDownloadedIcon = (AppCompatImageView) rootView.findViewById(id);
      if (headerIssueDownloadedIcon == null) {
        break missingId;
      }

      id = R.id.header_issue_lock_icon;
      AppCompatImageView headerIssueLockIcon = (AppCompatImageView) rootView.findViewById(id);
      if (headerIssueLockIcon == null) {
        break missingId;
      }

      id = R.id.header_issue_title;
      AppCompatTextView headerIssueTitle = (AppCompatTextView) rootView.findViewById(id);
      if (headerIssueTitle == null) {
        break missingId;
      }

      id = R.id.header_item_arrow;
      ImageView headerItemArrow = (ImageView) rootView.findViewById(id);
      if (headerItemArrow == null) {
        break missingId;
      }

      return new AudioIssueHeaderBinding(headerIssueDownload, audioIssueDownloadProgressBar,
          headerIssueDownload, headerIssueCover, headerIssueDownloadButton, headerIssueDownloadIcon,
          headerIssueDownloadedIcon, headerIssueLockIcon, headerIssueTitle, headerItemArrow);
    }
    // getResourceName returns the full package:type/entry form, so a missing title yields a
    // message ending in ":id/header_issue_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
