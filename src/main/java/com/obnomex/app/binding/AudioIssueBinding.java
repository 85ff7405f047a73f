/*
 * Wraps an inflated audio issue view whose root is a ConstraintLayout and exposes the cover,
 * title, lock icon and download-state views as typed fields. bind looks up seven audio_issue IDs
 * under the root, one after another, and only builds the binding when all of them are present.
 * Otherwise it throws a NullPointerException naming the first ID that was missing. The class has
 * no inflate method, so the caller must inflate the layout before calling bind.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class AudioIssueBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  private AudioIssueBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView cover,
      @NonNull FrameLayout downloadButton, @NonNull AppCompatImageView downloadIcon,
      @NonNull ProgressBar downloadProgressBar, @NonNull AppCompatImageView downloadedIcon,
      @NonNull AppCompatImageView lockIcon, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.downloadIcon = downloadIcon;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadedIcon = downloadedIcon;
    this.lockIcon = lockIcon;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioIssueBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that it still names the failing view once control leaves the
    // labeled block.
    int id;
    missingId: {
      id = R.id.audio_issue_cover;
      // findViewById casts to the declared type, so a view with this ID but of another class fails
      // with ClassCastException rather than the missing-view error.
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      // Required for bind to succeed, although the binding keeps no field for it.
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

      // The cast ties this binding to a ConstraintLayout root; AudioIssueCardBinding reuses the
      // same IDs under a FrameLayout root.
      return new AudioIssueBinding((ConstraintLayout) rootView, cover, downloadButton, downloadIcon,
          downloadProgressBar, downloadedIcon, lockIcon, title);
    }
    // Example: if audio_issue_lock_icon is absent, the lookups before it succeed and id is
    // R.id.audio_issue_lock_icon when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
