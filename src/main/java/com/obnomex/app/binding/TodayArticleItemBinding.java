/*
 * Binds a today-article list item whose root is a ConstraintLayout. bind looks up seven child IDs
 * in order, and for article_item_info it builds a nested ArticleInfoBinding from that subview.
 * inflate creates the item from fragment_today_article_item and hands it to bind. The heading,
 * image, info, subtitle and title are exposed as fields.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class TodayArticleItemBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ArticleInfoBinding info;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private TodayArticleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView headingText, @NonNull AppCompatImageView image,
      @NonNull ArticleInfoBinding info, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout articleTopContainer,
      @NonNull CardView audioItemCoverLayout) {
    this.rootView = rootView;
    this.headingText = headingText;
    this.image = image;
    this.info = info;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TodayArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The non-null parent supplies layout params, but the view is added only when attachToParent
    // is true. Otherwise attaching is left to the caller.
    View root = inflater.inflate(R.layout.fragment_today_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayArticleItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.article_item_heading;
      AppCompatTextView headingText = rootView.findViewById(id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.article_item_info;
      // A null here breaks out with id set to article_item_info before the nested binding is
      // attempted.
      View infoView = rootView.findViewById(id);
      if (infoView == null) {
        break missingId;
      }
      // The nested binding runs before the remaining lookups. If ArticleInfoBinding.bind throws,
      // that exception escapes from here and the later IDs are never checked.
      ArticleInfoBinding info = ArticleInfoBinding.bind(infoView);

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

      id = R.id.article_top_container;
      ConstraintLayout articleTopContainer = rootView.findViewById(id);
      if (articleTopContainer == null) {
        break missingId;
      }

      id = R.id.audio_item_cover_layout;
      CardView audioItemCoverLayout = rootView.findViewById(id);
      if (audioItemCoverLayout == null) {
        break missingId;
      }

      // All seven lookups have succeeded at this point. The root cast fails with
      // ClassCastException if the item root is not a ConstraintLayout.
      return new TodayArticleItemBinding((ConstraintLayout) rootView, headingText, image, info,
          subtitleText, titleText, articleTopContainer, audioItemCoverLayout);
    }
    // id names only lookups made in this method. For example, a missing audio_item_cover_layout
    // after the other six succeed puts that ID in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
