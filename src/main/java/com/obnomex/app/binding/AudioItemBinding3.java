/*
 * Wraps an inflated audio list item and exposes sixteen typed child views: text for author, title,
 * subtitle and duration, play, pause and bookmark buttons, two progress bars, and icon and text
 * pairs for the download states. bind looks up seventeen IDs under the root, each followed by a
 * null check, and passes all of them to the private constructor in the same order. The first
 * absent ID ends the lookups, and bind throws a NullPointerException naming it. The root must be a
 * ConstraintLayout.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;

import de.zeit.print.android.R;

public final class AudioItemBinding3 {
  /**
   * Returned by getRoot as the same view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView audioItemAuthor;

  @NonNull
  public final ImageButton bookmarkButton;

  @NonNull
  public final LinearLayout downloadButton;

  /**
   * Found under audio_item_download_progress; kept separate from progress, which is found under
   * audio_item_progress.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final TextView downloadUpdateText;

  /**
   * Both download-state icon and text pairs are required views, so a layout must contain all four
   * even if only one pair is shown at a time.
   */
  @NonNull
  public final ImageView downloadedIcon;

  @NonNull
  public final TextView downloadedText;

  @NonNull
  public final AppCompatTextView duration;

  @NonNull
  public final ImageView notDownloadedIcon;

  @NonNull
  public final TextView notDownloadedText;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private AudioItemBinding3(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView audioItemAuthor, @NonNull ImageButton bookmarkButton,
      @NonNull FlexboxLayout audioItemBottomLayout, @NonNull LinearLayout downloadButton,
      @NonNull ProgressBar downloadProgress, @NonNull TextView downloadProgressText,
      @NonNull TextView downloadUpdateText, @NonNull ImageView downloadedIcon,
      @NonNull TextView downloadedText, @NonNull AppCompatTextView duration,
      @NonNull ImageView notDownloadedIcon, @NonNull TextView notDownloadedText,
      @NonNull ImageButton pauseButton, @NonNull ImageButton playButton,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.audioItemAuthor = audioItemAuthor;
    this.bookmarkButton = bookmarkButton;
    this.downloadButton = downloadButton;
    this.downloadProgress = downloadProgress;
    this.downloadProgressText = downloadProgressText;
    this.downloadUpdateText = downloadUpdateText;
    this.downloadedIcon = downloadedIcon;
    this.downloadedText = downloadedText;
    this.duration = duration;
    this.notDownloadedIcon = notDownloadedIcon;
    this.notDownloadedText = notDownloadedText;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemBinding3 bind(@NonNull View rootView) {
    // Set before each lookup and read after the block, so it always holds the ID whose lookup
    // broke out.
    int id;
    // The lookups run in alphabetical order of ID name. When several views are missing, the
    // exception names the alphabetically first one, for example audio_item_bookmark_button ahead
    // of audio_item_title.
    missingId: {
      id = R.id.audio_item_author;
      AppCompatTextView audioItemAuthor = rootView.findViewById(id);
      if (audioItemAuthor == null) {
        break missingId;
      }

      id = R.id.audio_item_bookmark_button;
      ImageButton bookmarkButton = rootView.findViewById(id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.audio_item_bottom_layout;
      // The declared FlexboxLayout type makes findViewById cast to it, so a bottom layout of
      // another class throws ClassCastException here.
      FlexboxLayout audioItemBottomLayout = rootView.findViewById(id);
      if (audioItemBottomLayout == null) {
        break missingId;
      }

      id = R.id.audio_item_download_button;
      // The download button is typed as LinearLayout, not as a button class, so the layout must
      // use a LinearLayout under this ID.
      LinearLayout downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.audio_item_download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.audio_item_download_progress_text;
      TextView downloadProgressText = rootView.findViewById(id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.audio_item_download_update_text;
      TextView downloadUpdateText = rootView.findViewById(id);
      if (downloadUpdateText == null) {
        break missingId;
      }

      id = R.id.audio_item_downloaded_icon;
      ImageView downloadedIcon = rootView.findViewById(id);
      if (downloadedIcon == null) {
        break missingId;
      }

      id = R.id.audio_item_downloaded_text;
      TextView downloadedText = rootView.findViewById(id);
      if (downloadedText == null) {
        break missingId;
      }

      id = R.id.audio_item_duration;
      AppCompatTextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.audio_item_not_downloaded_icon;
      ImageView notDownloadedIcon = rootView.findViewById(id);
      if (notDownloadedIcon == null) {
        break missingId;
      }

      id = R.id.audio_item_not_downloaded_text;
      TextView notDownloadedText = rootView.findViewById(id);
      if (notDownloadedText == null) {
        break missingId;
      }

      // Pause and play are separate required buttons, and bind fails if either is absent.
      id = R.id.audio_item_pause;
      ImageButton pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.audio_item_play;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.audio_item_progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.audio_item_subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.audio_item_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Many constructor parameters share a type (TextView, ImageView, ImageButton, ProgressBar),
      // so swapping two arguments in this call still compiles but stores the wrong view in a
      // field. The argument order must match the constructor signature.
      return new AudioItemBinding3((ConstraintLayout) rootView, audioItemAuthor, bookmarkButton,
          audioItemBottomLayout, downloadButton, downloadProgress, downloadProgressText,
          downloadUpdateText, downloadedIcon, downloadedText, duration, notDownloadedIcon,
          notDownloadedText, pauseButton, playButton, progress, subtitle, title);
    }
    // Example: if audio_item_duration is missing, the ten lookups before it succeed, id equals
    // R.id.audio_item_duration, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
