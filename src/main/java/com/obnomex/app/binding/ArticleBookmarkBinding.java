/*
 * Gives typed access to the bookmark mark image and the subtitle text of an inflated article
 * bookmark row. The static bind method searches the given root and its descendants by id and hands
 * what it finds to a private constructor that just stores it. getRoot returns that same root, cast
 * to ConstraintLayout.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleBookmarkBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView articleBookmarkMark;

  @NonNull
  public final AppCompatTextView articleItemSubtitle;

  private ArticleBookmarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView articleBookmarkMark,
      @NonNull AppCompatTextView articleItemSubtitle) {
    this.rootView = rootView;
    this.articleBookmarkMark = articleBookmarkMark;
    this.articleItemSubtitle = articleItemSubtitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleBookmarkBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView articleBookmarkMark = rootView.findViewById(id);
      if (articleBookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_subtitle;
      AppCompatTextView articleItemSubtitle = rootView.findViewById(id);
      if (articleItemSubtitle == null) {
        break missingId;
      }

      return new ArticleBookmarkBinding((ConstraintLayout) rootView, articleBookmarkMark,
          articleItemSubtitle);
    }
    // Control reaches here only through a break, so id holds the first id whose lookup came back
    // null; with both views missing, the message names article_bookmark_mark.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
