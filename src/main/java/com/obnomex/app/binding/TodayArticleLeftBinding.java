/*
 * Inflates the left-aligned article teaser layout and exposes its title, subtitle, heading, image,
 * author, audio and read-time views as typed fields. inflate builds the view tree without
 * attaching it and adds it to the parent only when asked. It then looks up each required child by
 * ID in order and throws, naming the ID, at the first one absent. Only after all are found does it
 * call the private constructor, which keeps a subset of them as fields.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class TodayArticleLeftBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout audioContainer;

  public final AppCompatTextView authorText;

  public final LinearLayout authorContainer;

  public final AppCompatTextView headingText;

  public final AppCompatImageView image;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  public final AppCompatTextView readTimeText;

  /**
   * Receives every view checked by inflate but stores only those exposed as fields. audio,
   * topContainer and coverLayout must be present for inflation to succeed, yet this holder gives
   * no access to them.
   */
  private TodayArticleLeftBinding(ConstraintLayout rootView,
      AppCompatTextView audio, LinearLayout audioContainer,
      AppCompatTextView authorText, LinearLayout authorContainer,
      AppCompatTextView headingText, AppCompatImageView image,
      AppCompatTextView subtitleText, AppCompatTextView titleText,
      AppCompatTextView readTimeText, ConstraintLayout topContainer,
      CardView coverLayout) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.authorText = authorText;
    this.authorContainer = authorContainer;
    this.headingText = headingText;
    this.image = image;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.readTimeText = readTimeText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because otherwise parent.addView is
   * called on it.
   */
  public static TodayArticleLeftBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root view rather than parent, so
    // the result can be cast to ConstraintLayout later; parent, if given, only supplies layout
    // params.
    View rootView = inflater.inflate(R.layout.fragment_today_article_item_left, parent, false);
    // Attaching happens before the lookups, so a missing child throws after the view is already
    // inside parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.article_audio;
      AppCompatTextView audio = rootView.findViewById(id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.article_audio_container;
      LinearLayout audioContainer = rootView.findViewById(id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.article_author;
      AppCompatTextView authorText = rootView.findViewById(id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.article_author_container;
      LinearLayout authorContainer = rootView.findViewById(id);
      if (authorContainer == null) {
        break missingId;
      }

      id = R.id.article_item_heading;
      AppCompatTextView headingText = rootView.findViewById(id);
      if (headingText == null) {
        break missingId;
      }

      // This ID is bound to a ShapeableImageView elsewhere. Here the found view only needs to be
      // assignable to AppCompatImageView, which ShapeableImageView is.
      id = R.id.article_item_image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.article_item_subtitle;
      AppCompatTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.article_item_title;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.article_read_time;
      AppCompatTextView readTimeText = rootView.findViewById(id);
      if (readTimeText == null) {
        break missingId;
      }

      // Checked so the layout must contain it, though the resulting view is handed to the
      // constructor and not kept.
      id = R.id.article_top_container;
      ConstraintLayout topContainer = rootView.findViewById(id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.audio_item_cover_layout;
      CardView coverLayout = rootView.findViewById(id);
      if (coverLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; every child passed here is
      // non-null because each lookup above was checked.
      return new TodayArticleLeftBinding((ConstraintLayout) rootView, audio, audioContainer,
          authorText, authorContainer, headingText, image, subtitleText, titleText, readTimeText,
          topContainer, coverLayout);
    }
    // id still holds the ID of the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
