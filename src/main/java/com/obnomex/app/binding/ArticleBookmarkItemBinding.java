/*
 * Wraps an already-inflated bookmark list item so callers reach its child views through typed
 * fields instead of repeated lookups. The static bind method looks up each required child by ID in
 * a fixed order and wraps the nested info block in its own ArticleInfoBinding. It builds the
 * holder only when every lookup succeeds; getRoot then hands back the same ConstraintLayout that
 * was passed to bind.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class ArticleBookmarkItemBinding {
  private final ConstraintLayout rootView;

  public final ImageView bookmarkMark;

  public final ShapeableImageView itemImage;

  public final ArticleInfoBinding itemInfo;

  public final AppCompatTextView itemSubtitle;

  public final AppCompatTextView itemTitle;

  public final FrameLayout loadingContainer;

  private ArticleBookmarkItemBinding(ConstraintLayout rootView,
      ImageView bookmarkMark, ShapeableImageView itemImage,
      ArticleInfoBinding itemInfo, AppCompatTextView itemSubtitle,
      AppCompatTextView itemTitle, FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.bookmarkMark = bookmarkMark;
    this.itemImage = itemImage;
    this.itemInfo = itemInfo;
    this.itemSubtitle = itemSubtitle;
    this.itemTitle = itemTitle;
    this.loadingContainer = loadingContainer;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step stores its ID in id before searching, so a null result breaks out of the labeled
   * block with id still naming the view that was absent. For example, if article_item_image is
   * missing, the search stops there and the exception names that resource. rootView must itself be
   * a ConstraintLayout, or the cast in the return throws ClassCastException.
   */
  public static ArticleBookmarkItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView bookmarkMark = rootView.findViewById(id);
      if (bookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      ShapeableImageView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      View itemInfo = rootView.findViewById(id);
      if (itemInfo == null) {
        break missingId;
      }
      // The included info view reaches ArticleInfoBinding.bind only after its own null check, so
      // that call is never handed null.
      ArticleInfoBinding binding_itemInfo = ArticleInfoBinding.bind(itemInfo);

      id = R.id.article_item_subtitle;
      AppCompatTextView itemSubtitle = rootView.findViewById(id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = R.id.article_item_title;
      AppCompatTextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      return new ArticleBookmarkItemBinding((ConstraintLayout) rootView, bookmarkMark, itemImage,
          binding_itemInfo, itemSubtitle, itemTitle, loadingContainer);
    }
    // Turns the last ID tried into its resource name for the message. Throwing here means a caller
    // gets either a fully filled binding or an exception, never a partly null holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
