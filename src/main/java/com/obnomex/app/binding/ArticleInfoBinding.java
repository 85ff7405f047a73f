/*
 * Binds an article info block, such as the one nested inside an article item, to typed references
 * for its audio and author containers, author text and read time. The bind method requires five
 * children and a ConstraintLayout root. The instance keeps four of the found views as public
 * fields and has no getRoot, so callers hold on to the root view themselves.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleInfoBinding {
  @NonNull
  public final LinearLayout articleAudioContainer;

  @NonNull
  public final AppCompatTextView articleAuthor;

  @NonNull
  public final LinearLayout articleAuthorContainer;

  @NonNull
  public final AppCompatTextView articleReadTime;

  private ArticleInfoBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView articleAudio, @NonNull LinearLayout articleAudioContainer,
      @NonNull AppCompatTextView articleAuthor, @NonNull LinearLayout articleAuthorContainer,
      @NonNull ConstraintLayout rootView2, @NonNull AppCompatTextView articleReadTime) {
    this.articleAudioContainer = articleAudioContainer;
    this.articleAuthor = articleAuthor;
    this.articleAuthorContainer = articleAuthorContainer;
    this.articleReadTime = articleReadTime;
  }

  @NonNull
  public static ArticleInfoBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      // A missing article_audio view aborts binding like any other, even though the binding
      // exposes no field for it.
      id = R.id.article_audio;
      AppCompatTextView articleAudio = rootView.findViewById(id);
      if (articleAudio == null) {
        break missingId;
      }

      id = R.id.article_audio_container;
      LinearLayout articleAudioContainer = rootView.findViewById(id);
      if (articleAudioContainer == null) {
        break missingId;
      }

      id = R.id.article_author;
      AppCompatTextView articleAuthor = rootView.findViewById(id);
      if (articleAuthor == null) {
        break missingId;
      }

      id = R.id.article_author_container;
      LinearLayout articleAuthorContainer = rootView.findViewById(id);
      if (articleAuthorContainer == null) {
        break missingId;
      }

      // The cast runs before the read time lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when article_read_time is also missing, rather than the
      // missing-view error.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.article_read_time;
      AppCompatTextView articleReadTime = rootView.findViewById(id);
      if (articleReadTime == null) {
        break missingId;
      }

      return new ArticleInfoBinding(rootView2, articleAudio, articleAudioContainer,
          articleAuthor, articleAuthorContainer,
          rootView2, articleReadTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
