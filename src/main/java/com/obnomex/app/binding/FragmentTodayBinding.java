/*
 * Holds the views of the fragment_today layout. Its parts are a header with logo, weekday and
 * divider; a main article block; article and audio RecyclerViews; an ads area; a game teaser; a
 * NestedScrollView; and a loading overlay. inflate builds the layout, optionally adds it to a
 * parent, and then looks up twenty-six required ids in order. The first id that is absent ends
 * with a NullPointerException naming it. Once the object exists, each of its seventeen public
 * fields is a non-null view from that tree.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class FragmentTodayBinding {
  /**
   * The inflated ConstraintLayout at the top of the layout; it is private and returned by getRoot,
   * which is what a fragment would hand back as its view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView adsImage;

  @NonNull
  public final CardView adsImageContainer;

  @NonNull
  public final FrameLayout adsViewContainer;

  /**
   * This class sets no adapter or layout manager on either RecyclerView; callers must supply them
   * after inflate returns.
   */
  @NonNull
  public final RecyclerView articlesRecyclerView;

  @NonNull
  public final RecyclerView audioRecyclerView;

  @NonNull
  public final AppCompatImageView gameImage;

  @NonNull
  public final CardView gameImageContainer;

  @NonNull
  public final AppCompatTextView gameTitle;

  /**
   * Game teaser group: image container, image and title are exposed separately from this
   * ConstraintLayout, so each can be changed on its own while the group as a whole can still be
   * hidden.
   */
  @NonNull
  public final ConstraintLayout gameViewContainer;

  /**
   * Same id, loading_container, as in ArticleImageItemBinding and FragmentTutorialBinding. Each
   * lookup searches only its own root's subtree, so the three do not collide.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final AppCompatTextView mainArticleHeading;

  @NonNull
  public final AppCompatTextView mainArticleSubtitle;

  @NonNull
  public final AppCompatTextView mainArticleTitle;

  @NonNull
  public final ConstraintLayout mainArticleViewContainer;

  /**
   * The NestedScrollView around the page content, exposed so callers can read or set the scroll
   * position.
   */
  @NonNull
  public final NestedScrollView mainScroll;

  @NonNull
  public final AppCompatTextView navigateToAllAudios;

  @NonNull
  public final AppCompatTextView weekday;

  private FragmentTodayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView adsImage, @NonNull CardView adsImageContainer,
      @NonNull AppCompatTextView adsSection, @NonNull FrameLayout adsViewContainer,
      @NonNull AppCompatTextView articlesHeadline, @NonNull RecyclerView articlesRecyclerView,
      @NonNull ConstraintLayout articlesViewContainer, @NonNull AppCompatTextView audioHeadline,
      @NonNull RecyclerView audioRecyclerView, @NonNull FrameLayout audioViewContainer,
      @NonNull AppCompatTextView gameHeadline, @NonNull AppCompatImageView gameImage,
      @NonNull CardView gameImageContainer, @NonNull AppCompatTextView gameTitle,
      @NonNull ConstraintLayout gameViewContainer, @NonNull ConstraintLayout headerContainer,
      @NonNull View headerDivider, @NonNull FrameLayout loadingContainer, @NonNull ImageView logo,
      @NonNull AppCompatTextView mainArticleHeading, @NonNull AppCompatTextView mainArticleSubtitle,
      @NonNull AppCompatTextView mainArticleTitle,
      @NonNull ConstraintLayout mainArticleViewContainer, @NonNull NestedScrollView mainScroll,
      @NonNull AppCompatTextView navigateToAllAudios, @NonNull AppCompatTextView weekday) {
    this.rootView = rootView;
    this.adsImage = adsImage;
    this.adsImageContainer = adsImageContainer;
    this.adsViewContainer = adsViewContainer;
    this.articlesRecyclerView = articlesRecyclerView;
    this.audioRecyclerView = audioRecyclerView;
    this.gameImage = gameImage;
    this.gameImageContainer = gameImageContainer;
    this.gameTitle = gameTitle;
    this.gameViewContainer = gameViewContainer;
    this.loadingContainer = loadingContainer;
    this.mainArticleHeading = mainArticleHeading;
    this.mainArticleSubtitle = mainArticleSubtitle;
    this.mainArticleTitle = mainArticleTitle;
    this.mainArticleViewContainer = mainArticleViewContainer;
    this.mainScroll = mainScroll;
    this.navigateToAllAudios = navigateToAllAudios;
    this.weekday = weekday;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout parameters and the call
    // returns the inflated view itself. With true, LayoutInflater would return the parent instead,
    // and the lookups and cast below would run on the wrong view.
    View root = inflater.inflate(R.layout.fragment_today, parent, false);
    // The view is added to parent before any id check runs, so if a later check throws, parent
    // already contains the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Reassigned before each findViewById on root; after a break it holds the id whose view was
    // not found.
    int id;
    missingId: {
      id = R.id.ads_image;
      AppCompatImageView adsImage = root.findViewById(id);
      if (adsImage == null) {
        break missingId;
      }

      id = R.id.ads_image_container;
      CardView adsImageContainer = root.findViewById(id);
      if (adsImageContainer == null) {
        break missingId;
      }

      id = R.id.ads_section;
      AppCompatTextView adsSection = root.findViewById(id);
      if (adsSection == null) {
        break missingId;
      }

      id = R.id.ads_view_container;
      FrameLayout adsViewContainer = root.findViewById(id);
      if (adsViewContainer == null) {
        break missingId;
      }

      id = R.id.articles_headline;
      AppCompatTextView articlesHeadline = root.findViewById(id);
      if (articlesHeadline == null) {
        break missingId;
      }

      id = R.id.articles_recycler_view;
      RecyclerView articlesRecyclerView = root.findViewById(id);
      if (articlesRecyclerView == null) {
        break missingId;
      }

      id = R.id.articles_view_container;
      ConstraintLayout articlesViewContainer = root.findViewById(id);
      if (articlesViewContainer == null) {
        break missingId;
      }

      id = R.id.audio_headline;
      AppCompatTextView audioHeadline = root.findViewById(id);
      if (audioHeadline == null) {
        break missingId;
      }

      id = R.id.audio_recycler_view;
      RecyclerView audioRecyclerView = root.findViewById(id);
      if (audioRecyclerView == null) {
        break missingId;
      }

      id = R.id.audio_view_container;
      FrameLayout audioViewContainer = root.findViewById(id);
      if (audioViewContainer == null) {
        break missingId;
      }

      id = R.id.game_headline;
      AppCompatTextView gameHeadline = root.findViewById(id);
      if (gameHeadline == null) {
        break missingId;
      }

      id = R.id.game_image;
      AppCompatImageView gameImage = root.findViewById(id);
      if (gameImage == null) {
        break missingId;
      }

      id = R.id.game_image_container;
      CardView gameImageContainer = root.findViewById(id);
      if (gameImageContainer == null) {
        break missingId;
      }

      id = R.id.game_title;
      AppCompatTextView gameTitle = root.findViewById(id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.game_view_container;
      ConstraintLayout gameViewContainer = root.findViewById(id);
      if (gameViewContainer == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = root.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_divider;
      View headerDivider = root.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = root.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = root.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.main_article_heading;
      AppCompatTextView mainArticleHeading = root.findViewById(id);
      if (mainArticleHeading == null) {
        break missingId;
      }

      id = R.id.main_article_subtitle;
      AppCompatTextView mainArticleSubtitle = root.findViewById(id);
      if (mainArticleSubtitle == null) {
        break missingId;
      }

      id = R.id.main_article_title;
      AppCompatTextView mainArticleTitle = root.findViewById(id);
      if (mainArticleTitle == null) {
        break missingId;
      }

      id = R.id.main_article_view_container;
      ConstraintLayout mainArticleViewContainer = root.findViewById(id);
      if (mainArticleViewContainer == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      NestedScrollView mainScroll = root.findViewById(id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.today_navigate_to_all_audios;
      AppCompatTextView navigateToAllAudios = root.findViewById(id);
      if (navigateToAllAudios == null) {
        break missingId;
      }

      id = R.id.weekday;
      AppCompatTextView weekday = root.findViewById(id);
      if (weekday == null) {
        break missingId;
      }

      // The top element of fragment_today must be a ConstraintLayout; otherwise this cast throws
      // ClassCastException after all twenty-six lookups have passed.
      return new FragmentTodayBinding((ConstraintLayout) root, adsImage, adsImageContainer,
          adsSection, adsViewContainer, articlesHeadline, articlesRecyclerView,
          articlesViewContainer, audioHeadline, audioRecyclerView, audioViewContainer,
          gameHeadline, gameImage, gameImageContainer, gameTitle, gameViewContainer,
          headerContainer, headerDivider, loadingContainer, logo, mainArticleHeading,
          mainArticleSubtitle, mainArticleTitle, mainArticleViewContainer, mainScroll,
          navigateToAllAudios, weekday);
    }
    // For example, a layout without weekday passes the twenty-five earlier checks, leaves id at
    // R.id.weekday, and the message ends with that entry name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
