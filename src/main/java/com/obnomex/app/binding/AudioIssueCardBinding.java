/*
 * Wraps an inflated audio issue card whose root is a FrameLayout and exposes its cover, title,
 * lock icon and download-state views. bind looks up the same seven audio_issue IDs as
 * AudioIssueBinding, plus audio_item_arrow, in a fixed order. It returns a binding only when all
 * eight are present and otherwise throws a NullPointerException naming the first absent one. The
 * two classes differ in root type and in that extra arrow lookup, so they are not interchangeable
 * for the same layout.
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

public final class AudioIssueCardBinding {
  /**
   * Typed as FrameLayout, matching the cast in bind; getRoot returns this view unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatImageView downloadIcon;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final AppCompatImageView downloadedIcon;

  @NonNull
  public final AppCompatImageView lockIcon;

  @NonNull
  public final AppCompatTextView title;

  private AudioIssueCardBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull FrameLayout downloadButton,
      @NonNull AppCompatImageView downloadIcon, @NonNull ProgressBar downloadProgressBar,
      @NonNull AppCompatImageView downloadedIcon, @NonNull AppCompatImageView lockIcon,
      @NonNull AppCompatTextView title, @NonNull ImageView playArrow) {
    this.rootView = rootView;
    this.cover = cover;
    this.downloadIcon = downloadIcon;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadedIcon = downloadedIcon;
    this.lockIcon = lockIcon;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioIssueCardBinding bind(@NonNull View rootView) {
    // Retains the last ID tried, so it names the missing view after a break out of the labeled
    // block.
    int id;
    missingId: {
      id = R.id.audio_issue_cover;
      // The generic findViewById casts to ShapeableImageView, so a cover of another class throws
      // ClassCastException here.
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_button;
      FrameLayout downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_icon;
      AppCompatImageView downloadIcon = rootView.findViewById(id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_progress_bar;
      ProgressBar downloadProgressBar = rootView.findViewById(id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.audio_issue_downloaded_icon;
      AppCompatImageView downloadedIcon = rootView.findViewById(id);
      if (downloadedIcon == null) {
        break missingId;
      }

      id = R.id.audio_issue_lock_icon;
      AppCompatImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.audio_issue_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.audio_item_arrow;
      // The arrow must be found for bind to succeed, although no field exposes it;
      // AudioItemSimpleBinding also requires this ID.
      ImageView playArrow = rootView.findViewById(id);
      if (playArrow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a FrameLayout, for example a
      // ConstraintLayout root meant for AudioIssueBinding.
      return new AudioIssueCardBinding((FrameLayout) rootView, cover, downloadButton, downloadIcon,
          downloadProgressBar, downloadedIcon, lockIcon, title, playArrow);
    }
    // Example: with every audio_issue view present but no audio_item_arrow, id is
    // R.id.audio_item_arrow, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
