/*
 * Creates the right-hand article item from its layout resource and binds its children in one call.
 * inflate builds the view tree under the given parent and attaches it if asked. It then checks
 * eleven child ids in order, and any missing one ends in a NullPointerException naming it. The
 * constructor keeps the text, image and container views as public fields next to the root, which
 * getRoot returns.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ArticleItemRightBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout articleAudioContainer;

  @NonNull
  public final AppCompatTextView articleAuthor;

  @NonNull
  public final LinearLayout articleAuthorContainer;

  @NonNull
  public final AppCompatTextView articleItemHeading;

  @NonNull
  public final AppCompatImageView articleItemImage;

  @NonNull
  public final AppCompatTextView articleItemSubtitle;

  @NonNull
  public final AppCompatTextView articleItemTitle;

  @NonNull
  public final AppCompatTextView articleReadTime;

  private ArticleItemRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView articleAudio, @NonNull LinearLayout articleAudioContainer,
      @NonNull AppCompatTextView articleAuthor, @NonNull LinearLayout articleAuthorContainer,
      @NonNull AppCompatTextView articleItemHeading, @NonNull AppCompatImageView articleItemImage,
      @NonNull AppCompatTextView articleItemSubtitle, @NonNull AppCompatTextView articleItemTitle,
      @NonNull AppCompatTextView articleReadTime, @NonNull ConstraintLayout articleTopContainer,
      @NonNull CardView audioItemCoverLayout) {
    this.rootView = rootView;
    this.articleAudioContainer = articleAudioContainer;
    this.articleAuthor = articleAuthor;
    this.articleAuthorContainer = articleAuthorContainer;
    this.articleItemHeading = articleItemHeading;
    this.articleItemImage = articleItemImage;
    this.articleItemSubtitle = articleItemSubtitle;
    this.articleItemTitle = articleItemTitle;
    this.articleReadTime = articleReadTime;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is required here, since it supplies layout parameters and, when attachToParent is
   * true, receives the new view.
   */
  @NonNull
  public static ArticleItemRightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent generate layout parameters for the
    // root, and leaves attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_today_article_item_right, parent, false);
    // Attachment happens before the child lookups, so if a required view is missing, the exception
    // is thrown with the root already added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.article_audio;
      AppCompatTextView articleAudio = root.findViewById(id);
      if (articleAudio == null) {
        break missingId;
      }

      id = R.id.article_audio_container;
      LinearLayout articleAudioContainer = root.findViewById(id);
      if (articleAudioContainer == null) {
        break missingId;
      }

      id = R.id.article_author;
      AppCompatTextView articleAuthor = root.findViewById(id);
      if (articleAuthor == null) {
        break missingId;
      }

      id = R.id.article_author_container;
      LinearLayout articleAuthorContainer = root.findViewById(id);
      if (articleAuthorContainer == null) {
        break missingId;
      }

      id = R.id.article_item_heading;
      AppCompatTextView articleItemHeading = root.findViewById(id);
      if (articleItemHeading == null) {
        break missingId;
      }

      id = R.id.article_item_image;
      AppCompatImageView articleItemImage = root.findViewById(id);
      if (articleItemImage == null) {
        break missingId;
      }

      id = R.id.article_item_subtitle;
      AppCompatTextView articleItemSubtitle = root.findViewById(id);
      if (articleItemSubtitle == null) {
        break missingId;
      }

      id = R.id.article_item_title;
      AppCompatTextView articleItemTitle = root.findViewById(id);
      if (articleItemTitle == null) {
        break missingId;
      }

      id = R.id.article_read_time;
      AppCompatTextView articleReadTime = root.findViewById(id);
      if (articleReadTime == null) {
        break missingId;
      }

      // The top container and the cover card are required children: a layout without either one
      // makes inflate throw.
      id = R.id.article_top_container;
      ConstraintLayout articleTopContainer = root.findViewById(id);
      if (articleTopContainer == null) {
        break missingId;
      }

      id = R.id.audio_item_cover_layout;
      CardView audioItemCoverLayout = root.findViewById(id);
      if (audioItemCoverLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eleven lookups pass, so a layout with
      // a different root type fails with ClassCastException rather than the missing-view error.
      return new ArticleItemRightBinding((ConstraintLayout) root, articleAudio,
          articleAudioContainer, articleAuthor, articleAuthorContainer, articleItemHeading,
          articleItemImage, articleItemSubtitle, articleItemTitle, articleReadTime,
          articleTopContainer, audioItemCoverLayout);
    }
    // Reached only through a break; the message carries the resource name of the first absent id,
    // for example article_item_heading when that view and every later one are missing.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
