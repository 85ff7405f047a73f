/*
 * Wraps an article list item whose root is a ConstraintLayout. It gives typed access to the item's
 * image, title, subtitle, bookmark marker, loading overlay and an included metadata block. The
 * static bind method works on a view that is already inflated. It looks up each required child by
 * id, hands the included block to ArticleMetaBinding.bind, and only then calls the private
 * constructor, so every public field is non-null once an instance exists. The first child that is
 * missing ends binding with a NullPointerException that names its id.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class ArticleImageItemBinding {
  /**
   * Kept private and exposed only through getRoot, so callers cannot replace the root reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkMark;

  @NonNull
  public final ShapeableImageView articleImage;

  /**
   * Nested binding over the view with id includedArticleInfo; that view's own children are found
   * by ArticleMetaBinding, not by this class.
   */
  @NonNull
  public final ArticleMetaBinding articleInfo;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private ArticleImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bookmarkMark, @NonNull ShapeableImageView articleImage,
      @NonNull LinearLayout articleItemInfo, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title, @NonNull ArticleMetaBinding articleInfo,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.bookmarkMark = bookmarkMark;
    this.articleImage = articleImage;
    this.subtitle = subtitle;
    this.title = title;
    this.articleInfo = articleInfo;
    this.loadingContainer = loadingContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView bookmarkMark = rootView.findViewById(id);
      if (bookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      ShapeableImageView articleImage = rootView.findViewById(id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      LinearLayout articleItemInfo = rootView.findViewById(id);
      if (articleItemInfo == null) {
        break missingId;
      }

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

      id = R.id.includedArticleInfo;
      View includedArticleInfo = rootView.findViewById(id);
      if (includedArticleInfo == null) {
        break missingId;
      }
      // Runs only after includedArticleInfo was found. If that block lacks one of its own
      // children, ArticleMetaBinding.bind throws first, and the message names the inner id instead
      // of one from this layout.
      ArticleMetaBinding binding_articleInfo = ArticleMetaBinding.bind(includedArticleInfo);

      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ArticleImageItemBinding((ConstraintLayout) rootView, bookmarkMark, articleImage,
          articleItemInfo, subtitle, title, binding_articleInfo, loadingContainer);
    }
    // Reached only through a break. getResourceName turns the integer id into package:type/entry
    // form, so a missing subtitle yields a message ending in id/article_item_subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
