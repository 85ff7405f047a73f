/*
 * Binds an inflated audio list row: a card, play and pause buttons, a progress bar, and title,
 * subtitle, author, read time and position texts. bind resolves all nine children under the given
 * root in a fixed order and stops at the first absent one with a NullPointerException naming it.
 * On success the private constructor stores each view in a public field, and getRoot returns the
 * root, which bind has cast to ConstraintLayout.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class AudioItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView articleAuthor;

  @NonNull
  public final AppCompatTextView articleReadTime;

  @NonNull
  public final CardView audioItemCard;

  /**
   * Play and pause are separate required buttons rather than one toggle, so the row layout must
   * declare both ids.
   */
  @NonNull
  public final ImageButton audioItemPause;

  @NonNull
  public final ImageButton audioItemPlay;

  @NonNull
  public final ProgressBar audioItemProgress;

  @NonNull
  public final AppCompatTextView audioItemSubtitle;

  @NonNull
  public final AppCompatTextView audioItemTitle;

  @NonNull
  public final AppCompatTextView itemPosition;

  private AudioItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView articleAuthor, @NonNull AppCompatTextView articleReadTime,
      @NonNull CardView audioItemCard, @NonNull ImageButton audioItemPause,
      @NonNull ImageButton audioItemPlay, @NonNull ProgressBar audioItemProgress,
      @NonNull AppCompatTextView audioItemSubtitle, @NonNull AppCompatTextView audioItemTitle,
      @NonNull AppCompatTextView itemPosition) {
    this.rootView = rootView;
    this.articleAuthor = articleAuthor;
    this.articleReadTime = articleReadTime;
    this.audioItemCard = audioItemCard;
    this.audioItemPause = audioItemPause;
    this.audioItemPlay = audioItemPlay;
    this.audioItemProgress = audioItemProgress;
    this.audioItemSubtitle = audioItemSubtitle;
    this.audioItemTitle = audioItemTitle;
    this.itemPosition = itemPosition;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, checked by the cast only after all nine lookups succeed,
   * so a missing child is reported before a wrong root type.
   */
  @NonNull
  public static AudioItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    // Ids are tried in declaration order, so with audio_item_card and item_position both missing,
    // the message names audio_item_card.
    missingId: {
      id = R.id.article_author;
      AppCompatTextView articleAuthor = rootView.findViewById(id);
      if (articleAuthor == null) {
        break missingId;
      }

      id = R.id.article_read_time;
      AppCompatTextView articleReadTime = rootView.findViewById(id);
      if (articleReadTime == null) {
        break missingId;
      }

      id = R.id.audio_item_card;
      CardView audioItemCard = rootView.findViewById(id);
      if (audioItemCard == null) {
        break missingId;
      }

      id = R.id.audio_item_pause;
      ImageButton audioItemPause = rootView.findViewById(id);
      if (audioItemPause == null) {
        break missingId;
      }

      id = R.id.audio_item_play;
      ImageButton audioItemPlay = rootView.findViewById(id);
      if (audioItemPlay == null) {
        break missingId;
      }

      id = R.id.audio_item_progress;
      ProgressBar audioItemProgress = rootView.findViewById(id);
      if (audioItemProgress == null) {
        break missingId;
      }

      id = R.id.audio_item_subtitle;
      AppCompatTextView audioItemSubtitle = rootView.findViewById(id);
      if (audioItemSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_item_title;
      AppCompatTextView audioItemTitle = rootView.findViewById(id);
      if (audioItemTitle == null) {
        break missingId;
      }

      // item_position is looked up last, so its absence is reported only when every other child is
      // present.
      id = R.id.item_position;
      AppCompatTextView itemPosition = rootView.findViewById(id);
      if (itemPosition == null) {
        break missingId;
      }

      return new AudioItemBinding((ConstraintLayout) rootView, articleAuthor, articleReadTime,
          audioItemCard, audioItemPause, audioItemPlay, audioItemProgress, audioItemSubtitle,
          audioItemTitle, itemPosition);
    }
    // getResourceName turns the int id into a package:id/entry string for the message; control
    // arrives here only by a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
