/*
 * Binds a metadata row of audio, author and read-time views inside a ConstraintLayout root;
 * ArticleImageItemBinding builds one of these from its included view. bind checks five child ids
 * in order and throws a NullPointerException that names the first one missing. On success the
 * object holds the audio and author containers and the author and read-time texts.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleMetaBinding {
  @NonNull
  public final LinearLayout audioContainer;

  @NonNull
  public final AppCompatTextView author;

  @NonNull
  public final LinearLayout authorContainer;

  @NonNull
  public final AppCompatTextView readTime;

  private ArticleMetaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView audio, @NonNull LinearLayout audioContainer,
      @NonNull AppCompatTextView author, @NonNull LinearLayout authorContainer,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatTextView readTime) {
    this.audioContainer = audioContainer;
    this.author = author;
    this.authorContainer = authorContainer;
    this.readTime = readTime;
  }

  @NonNull
  public static ArticleMetaBinding bind(@NonNull View rootView) {
    // Reassigned before each findViewById, so the message after the block names the lookup that
    // failed.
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
      AppCompatTextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.article_author_container;
      LinearLayout authorContainer = rootView.findViewById(id);
      if (authorContainer == null) {
        break missingId;
      }

      // The cast happens between the author-container and read-time lookups. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, before article_read_time is
      // checked at all.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.article_read_time;
      AppCompatTextView readTime = rootView.findViewById(id);
      if (readTime == null) {
        break missingId;
      }

      // The cast root is passed for both rootView and rootLayout, so both parameters refer to the
      // same object.
      return new ArticleMetaBinding(rootView_, audio, audioContainer, author,
          authorContainer, rootView_, readTime);
    }
    // For example, a row with every view except article_author_container fails on the fourth
    // check, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
