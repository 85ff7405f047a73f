/*
 * Wraps an already inflated article card view and exposes its child views as typed fields, so
 * callers do not repeat view lookups. The static bind method is the only way to build an instance.
 * It looks up each required child ID in turn under the given root, builds a nested
 * ArticleMetaBinding from the included info view, and passes the views to the private constructor.
 * If any ID is absent, bind throws instead of returning a partial binding.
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

public final class ArticleCardBinding {
  /**
   * Kept private and reachable only through getRoot, which returns the same view that was passed
   * to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkMark;

  @NonNull
  public final ShapeableImageView itemImage;

  @NonNull
  public final AppCompatTextView header;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final ArticleMetaBinding includedInfo;

  @NonNull
  public final FrameLayout loadingContainer;

  private ArticleCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bookmarkMark, @NonNull AppCompatTextView articleItemHeader,
      @NonNull ShapeableImageView articleItemImage, @NonNull LinearLayout articleItemInfo,
      @NonNull ConstraintLayout articleItemMainCardBg, @NonNull AppCompatTextView articleItemSubtitle,
      @NonNull AppCompatTextView articleItemTitle, @NonNull ArticleMetaBinding includedArticleInfo,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.bookmarkMark = bookmarkMark;
    this.itemImage = articleItemImage;
    this.header = articleItemSubtitle;
    this.subtitle = articleItemTitle;
    this.includedInfo = includedArticleInfo;
    this.loadingContainer = loadingContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each step sets id before its lookup and breaks out of this block on null. A full pass
    // returns from inside, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.article_bookmark_mark;
      // findViewById casts its result to the declared type, so a view with this ID but of another
      // class throws ClassCastException here rather than breaking out.
      ImageView bookmarkMark = rootView.findViewById(id);
      if (bookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_header;
      AppCompatTextView articleItemHeader = rootView.findViewById(id);
      if (articleItemHeader == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      ShapeableImageView articleItemImage = rootView.findViewById(id);
      if (articleItemImage == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      LinearLayout articleItemInfo = rootView.findViewById(id);
      if (articleItemInfo == null) {
        break missingId;
      }

      id = R.id.article_item_main_card_bg;
      ConstraintLayout articleItemMainCardBg = rootView.findViewById(id);
      if (articleItemMainCardBg == null) {
        break missingId;
      }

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

      id = R.id.includedArticleInfo;
      // The included layout is fetched as a plain View and handed to ArticleMetaBinding.bind,
      // whose result is exposed as includedInfo.
      View includedArticleInfo = rootView.findViewById(id);
      if (includedArticleInfo == null) {
        break missingId;
      }
      ArticleMetaBinding binding_includedInfo = ArticleMetaBinding.bind(includedArticleInfo);

      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The root is cast, so bind throws ClassCastException when given a root that is not a
      // ConstraintLayout.
      return new ArticleCardBinding((ConstraintLayout) rootView, bookmarkMark, articleItemHeader,
          articleItemImage, articleItemInfo, articleItemMainCardBg, articleItemSubtitle,
          articleItemTitle, binding_includedInfo, loadingContainer);
    }
    // Example: if article_item_image is absent, id was last set to R.id.article_item_image, so the
    // message carries its full resource name in the form package:id/article_item_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
