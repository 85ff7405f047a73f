/*
 * Wraps an inflated article info row and exposes its bookmark mark, text views and nested info
 * binding as typed fields. The static bind method looks up every required child under the given
 * root in a fixed order and turns the included info layout into an ArticleMetaBinding. It then
 * passes everything to the private constructor. The first absent ID stops the lookups, and bind
 * throws a NullPointerException that names it.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleInfoBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmarkMark;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final ArticleMetaBinding info;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private ArticleInfoBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bookmarkMark, @NonNull AppCompatTextView articleItemHeading,
      @NonNull ArticleMetaBinding articleItemInfo,
      @NonNull LinearLayoutCompat articleItemInfoContainer,
      @NonNull AppCompatTextView articleItemSubtitle, @NonNull AppCompatTextView articleItemTitle) {
    this.rootView = rootView;
    this.bookmarkMark = bookmarkMark;
    this.heading = articleItemHeading;
    this.info = articleItemInfo;
    this.subtitle = articleItemSubtitle;
    this.title = articleItemTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleInfoBinding2 bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.article_bookmark_mark;
      ImageView bookmarkMark = rootView.findViewById(id);
      if (bookmarkMark == null) {
        break missingId;
      }

      id = R.id.article_item_heading;
      AppCompatTextView articleItemHeading = rootView.findViewById(id);
      if (articleItemHeading == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      // The include is looked up as a plain View because ArticleMetaBinding.bind, not this class,
      // resolves its children.
      View articleItemInfo = rootView.findViewById(id);
      if (articleItemInfo == null) {
        break missingId;
      }
      ArticleMetaBinding binding_articleItemInfo = ArticleMetaBinding.bind(articleItemInfo);

      // The container must exist for bind to succeed, even though no field exposes it.
      id = R.id.article_item_info_container;
      LinearLayoutCompat articleItemInfoContainer = rootView.findViewById(id);
      if (articleItemInfoContainer == null) {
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

      // Casting the root means bind throws ClassCastException unless the root is a
      // ConstraintLayout.
      return new ArticleInfoBinding2((ConstraintLayout) rootView, bookmarkMark, articleItemHeading,
          binding_articleItemInfo, articleItemInfoContainer, articleItemSubtitle, articleItemTitle);
    }
    // Example: a missing article_item_title leaves id at R.id.article_item_title, so the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
