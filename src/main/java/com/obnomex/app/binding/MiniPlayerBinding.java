/*
 * Inflates the fragment_mini_player layout, rooted in a FrameLayout, and exposes its play, pause
 * and close buttons, texts, progress bar and text group as final fields. The static inflate method
 * inflates the layout, optionally attaches it to a parent and resolves nine required ids in order.
 * Only if all are found does it cast the root and call the private constructor; otherwise it
 * throws naming the first missing id. getRoot returns the FrameLayout.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import de.zeit.print.android.R;

public final class MiniPlayerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout Group is a helper rather than a drawn view; setting its visibility applies
   * to every view it references, so one call can show or hide all of them together.
   */
  @NonNull
  public final Group textsGroup;

  @NonNull
  public final TextView titleText;

  private MiniPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView durationText,
      @NonNull TextView errorText, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull ProgressBar progressBar, @NonNull Group textsGroup,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.durationText = durationText;
    this.errorText = errorText;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.textsGroup = textsGroup;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // root is added below only on request, which needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Looks up each required view in turn and stops at the first one that is missing.
    int id;
    // A break out of this labeled block skips the return and reaches the throw below with id set
    // to the failed lookup; lookups run in alphabetical order of id name, so
    // audio_miniplayer_close is checked first.
    missingId: {
      id = R.id.audio_miniplayer_close;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_content;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_duration;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_error;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_pause;
      ImageButton pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_play;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_progress;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_texts;
      Group textsGroup = rootView.findViewById(id);
      if (textsGroup == null) {
        break missingId;
      }

      id = R.id.audio_miniplayer_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all nine views are found, so a missing view is
      // reported ahead of a wrong root class.
      return new MiniPlayerBinding((FrameLayout) rootView, closeButton, contentLayout, durationText,
          errorText, pauseButton, playButton, progressBar, textsGroup, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example one ending in
    // id/audio_miniplayer_title if the title text is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
