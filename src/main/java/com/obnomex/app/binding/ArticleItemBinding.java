/*
 * Binds a full article list item: bookmark mark, image with its spacer, title, subtitle, a loading
 * container and a nested article info block. bind looks each child up under the root in a fixed
 * order. The info block is itself bound through ArticleInfoBinding.bind, so its own required
 * children are checked at that point and their errors surface from there. All found views go to a
 * private constructor that only stores them, and getRoot returns the root cast to
 * ConstraintLayout.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class ArticleItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView articleBookmarkMark;

  @NonNull
  public final ShapeableImageView articleItemImage;

  @NonNull
  public final Space articleItemImageSpace;

  /**
   * Sub-binding for the included info block, giving access to its author, read time and audio
   * container views through one more field hop.
   */
  @NonNull
  public final ArticleInfoBinding articleItemInfo;

  @NonNull
  public final AppCompatTextView articleItemSubtitle;

  @NonNull
  public final AppCompatTextView articleItemTitle;

  @NonNull
  public final FrameLayout loadingContainer;

  private ArticleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView articleBookmarkMark, @NonNull ShapeableImageView articleItemImage,
      @NonNull Space articleItemImageSpace, @NonNull ArticleInfoBinding articleItemInfo,
      @NonNull AppCompatTextView articleItemSubtitle, @NonNull AppCompatTextView articleItemTitle,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.articleBookmarkMark = articleBookmarkMark;
    this.articleItemImage = articleItemImage;
    this.articleItemImageSpace = articleItemImageSpace;
    this.articleItemInfo = articleItemInfo;
    this.articleItemSubtitle = articleItemSubtitle;
    this.articleItemTitle = articleItemTitle;
    this.loadingContainer = loadingContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView articleBookmarkMark = rootView.findViewById(id);
      if (articleBookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      ShapeableImageView articleItemImage = rootView.findViewById(id);
      if (articleItemImage == null) {
        break missingId;
      }

      id = R.id.article_item_image_space;
      Space articleItemImageSpace = rootView.findViewById(id);
      if (articleItemImageSpace == null) {
        break missingId;
      }

      // The info block is looked up as a plain View because it is handed to a nested bind rather
      // than used directly.
      id = R.id.article_item_info;
      View articleItemInfo = rootView.findViewById(id);
      if (articleItemInfo == null) {
        break missingId;
      }
      // If the info block exists but lacks one of its own children, the nested bind throws with
      // that inner id, so the subtitle, title and loading container below are never checked.
      ArticleInfoBinding binding_articleItemInfo = ArticleInfoBinding.bind(articleItemInfo);

      id = R.id.article_item_subtitle;
      AppCompatTextView articleItemSubtitle = rootView.findViewById(id);
      if (articleItemSubtitle == null) {
        break missingId;
      }

      id = R.id.article_item_title;
      AppCompatTextView articleItemTitle = rootView.findViewById(id);
      if (articleItemTitle == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      return new ArticleItemBinding((ConstraintLayout) rootView, articleBookmarkMark,
          articleItemImage, articleItemImageSpace, binding_articleItemInfo, articleItemSubtitle,
          articleItemTitle, loadingContainer);
    }
    // Lookup order decides the message: with both article_item_image and loading_container
    // missing, the first one checked, article_item_image, is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
