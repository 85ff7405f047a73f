/*
 * Binds a swipeable audio list item. The root is a SwipeLayout that must contain foreground and
 * right-hand FrameLayouts and a main ConstraintLayout. The main layout holds the title, author,
 * subtitle and duration, the play, pause and bookmark buttons, a playback progress bar and a group
 * of download-state views. bind checks twenty-one child ids in a fixed order against an already
 * inflated view, casts the root, and then calls the constructor. The first id that is not found
 * ends binding with a NullPointerException naming it.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.obnomex.uilib.SwipeLayout;

import de.zeit.print.android.R;

public final class AudioItemBinding2 {
  /**
   * Public, unlike the private root fields of the other bindings here, and there is no getRoot;
   * callers read this field directly. It is the same object that was passed to bind.
   */
  @NonNull
  public final SwipeLayout root;

  @NonNull
  public final AppCompatTextView audioItemAuthor;

  /**
   * An ImageButton found under audio_item_bookmark_button; this class attaches no listener to it
   * or to the play and pause buttons.
   */
  @NonNull
  public final ImageButton bookmarkButton;

  @NonNull
  public final ImageView deleteView;

  @NonNull
  public final LinearLayout downloadButton;

  /**
   * One of two ProgressBars: this one comes from audio_item_download_progress, while progress
   * comes from audio_item_progress. Swapping the ids in the layout would silently swap what each
   * field controls.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final TextView downloadUpdateText;

  /**
   * The downloaded icon and text and the not-downloaded icon and text are separate views. This
   * class sets no visibility on any of them, so switching between the two states is left to
   * callers.
   */
  @NonNull
  public final ImageView downloadedIcon;

  @NonNull
  public final TextView downloadedText;

  @NonNull
  public final AppCompatTextView duration;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ImageView notDownloadedIcon;

  @NonNull
  public final TextView notDownloadedText;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * Bound to audio_item_progress, distinct from downloadProgress above.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Receives the SwipeLayout twice, as root and root_. bind passes the same object for both, and
   * the field is set from root_.
   */
  private AudioItemBinding2(@NonNull SwipeLayout root, @NonNull AppCompatTextView audioItemAuthor,
      @NonNull ImageButton bookmarkButton, @NonNull FlexboxLayout bottomLayout,
      @NonNull ImageView deleteView, @NonNull LinearLayout downloadButton,
      @NonNull ProgressBar downloadProgress, @NonNull TextView downloadProgressText,
      @NonNull TextView downloadUpdateText, @NonNull ImageView downloadedIcon,
      @NonNull TextView downloadedText, @NonNull AppCompatTextView duration,
      @NonNull ConstraintLayout mainView, @NonNull ImageView notDownloadedIcon,
      @NonNull TextView notDownloadedText, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull ProgressBar progress,
      @NonNull AppCompatTextView subtitle, @NonNull SwipeLayout root_,
      @NonNull AppCompatTextView title, @NonNull FrameLayout foreground,
      @NonNull FrameLayout rightView) {
    this.root = root_;
    this.audioItemAuthor = audioItemAuthor;
    this.bookmarkButton = bookmarkButton;
    this.deleteView = deleteView;
    this.downloadButton = downloadButton;
    this.downloadProgress = downloadProgress;
    this.downloadProgressText = downloadProgressText;
    this.downloadUpdateText = downloadUpdateText;
    this.downloadedIcon = downloadedIcon;
    this.downloadedText = downloadedText;
    this.duration = duration;
    this.mainView = mainView;
    this.notDownloadedIcon = notDownloadedIcon;
    this.notDownloadedText = notDownloadedText;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static AudioItemBinding2 bind(@NonNull View rootView) {
    int id;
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
      FlexboxLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.audio_item_delete_view;
      ImageView deleteView = rootView.findViewById(id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.audio_item_download_button;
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

      id = R.id.audio_item_main_view;
      // Found through findViewById on the root, which searches all descendants, so this layout
      // need not be a direct child of the SwipeLayout.
      ConstraintLayout mainView = rootView.findViewById(id);
      if (mainView == null) {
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

      // The cast sits between the subtitle and title lookups. A root that is not a SwipeLayout
      // fails here with ClassCastException before title, foreground and right_view are checked.
      SwipeLayout root = (SwipeLayout) rootView;

      id = R.id.audio_item_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // These two FrameLayouts are checked last, so a failure naming foreground or right_view
      // means every audio_item_ child was already found.
      id = R.id.foreground;
      FrameLayout foreground = rootView.findViewById(id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.right_view;
      FrameLayout rightView = rootView.findViewById(id);
      if (rightView == null) {
        break missingId;
      }

      return new AudioItemBinding2(root, audioItemAuthor, bookmarkButton,
          bottomLayout, deleteView, downloadButton, downloadProgress, downloadProgressText,
          downloadUpdateText, downloadedIcon, downloadedText, duration, mainView,
          notDownloadedIcon, notDownloadedText, pauseButton, playButton, progress, subtitle,
          root, title, foreground, rightView);
    }
    // Reached only through a break with id set to the missing view; getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
