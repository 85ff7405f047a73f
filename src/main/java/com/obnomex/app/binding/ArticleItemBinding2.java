/*
 * Binds an article list item that has a bookmark marker, a title, a subtitle and an info block,
 * which ArticleInfoBinding handles. bind looks up each required id on an existing ConstraintLayout
 * root and builds the object only when all are present. Otherwise it throws a NullPointerException
 * that names the first missing id.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleItemBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkMark;

  /**
   * Nested binding over the child with id article_item_info; the contents of that child are bound
   * by ArticleInfoBinding.bind, not by this class.
   */
  @NonNull
  public final ArticleInfoBinding info;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private ArticleItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView bookmarkMark,
      @NonNull ArticleInfoBinding info, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.bookmarkMark = bookmarkMark;
    this.info = info;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleItemBinding2 bind(@NonNull View rootView) {
    // id is updated before every lookup, so after a break it holds exactly the id that
    // findViewById could not resolve.
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView bookmarkMark = rootView.findViewById(id);
      if (bookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      View info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }
      // Any exception thrown inside ArticleInfoBinding.bind passes through unchanged, so a failure
      // here can name an id from the info block rather than from this item.
      ArticleInfoBinding binding_info = ArticleInfoBinding.bind(info);

      id = R.id.article_item_subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.article_item_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // all lookups have already succeeded.
      return new ArticleItemBinding2((ConstraintLayout) rootView, bookmarkMark, binding_info,
          subtitle, title);
    }
    // For example, if article_item_title is absent, the first three checks pass, id still holds
    // R.id.article_item_title, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
