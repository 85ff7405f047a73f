/*
 * Inflates the bookmarks screen layout and checks, one ID at a time, that seventeen views exist
 * before building a binding. Eleven of them are exposed as public fields: the article and audio
 * filter buttons with their header dividers, one recycler view each for article and audio
 * bookmarks, the empty-audio group, the restore-bookmark button and toast content, a fragment
 * container, and a toast frame. The other six are only checked for presence. Those are the
 * empty-audio title and subtitle, the header and its label, the filter button container and the
 * restore toast text. Callers get instances only from inflate, and getRoot returns the inflated
 * ConstraintLayout.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class BookmarksBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names do not always match the layout IDs. This divider is looked up as
   * article_bookmark_header_divider, and the filter buttons as the articles and audio bookmarks
   * filter button IDs.
   */
  @NonNull
  public final View articleHeaderDivider;

  @NonNull
  public final AppCompatTextView articlesFilterButton;

  @NonNull
  public final View audioHeaderDivider;

  @NonNull
  public final AppCompatTextView audioFilterButton;

  @NonNull
  public final RecyclerView bookmarksArticlesRecyclerView;

  @NonNull
  public final RecyclerView bookmarksAudioRecyclerView;

  /**
   * A ConstraintLayout Group draws nothing itself. Changing its visibility applies to every view
   * it references, which lets the empty-audio views be shown or hidden in one call.
   */
  @NonNull
  public final Group bookmarksEmptyAudioGroup;

  @NonNull
  public final FrameLayout restoreBookmarkButton;

  @NonNull
  public final FrameLayout restoreBookmarkToastContent;

  @NonNull
  public final FrameLayout tmgsBookmarksFragmentContainer;

  @NonNull
  public final FrameLayout toast;

  /**
   * Receives all seventeen views in lookup order, but only the root and eleven views are stored.
   * The titles, header, label, filter container and toast text are dropped here.
   */
  private BookmarksBinding(@NonNull ConstraintLayout rootView,
      @NonNull View articleHeaderDivider, @NonNull AppCompatTextView articlesFilterButton,
      @NonNull View audioHeaderDivider, @NonNull AppCompatTextView audioFilterButton,
      @NonNull RecyclerView bookmarksArticlesRecyclerView,
      @NonNull RecyclerView bookmarksAudioRecyclerView, @NonNull Group bookmarksEmptyAudioGroup,
      @NonNull AppCompatTextView bookmarksEmptyAudioSubtitle,
      @NonNull AppCompatTextView bookmarksEmptyAudioTitle,
      @NonNull ConstraintLayout bookmarksHeader, @NonNull AppCompatTextView bookmarksHeaderLabel,
      @NonNull LinearLayout filterButtonsContainer, @NonNull FrameLayout restoreBookmarkButton,
      @NonNull TextView restoreBookmarkToast, @NonNull FrameLayout restoreBookmarkToastContent,
      @NonNull FrameLayout tmgsBookmarksFragmentContainer, @NonNull FrameLayout toast) {
    this.rootView = rootView;
    this.articleHeaderDivider = articleHeaderDivider;
    this.articlesFilterButton = articlesFilterButton;
    this.audioHeaderDivider = audioHeaderDivider;
    this.audioFilterButton = audioFilterButton;
    this.bookmarksArticlesRecyclerView = bookmarksArticlesRecyclerView;
    this.bookmarksAudioRecyclerView = bookmarksAudioRecyclerView;
    this.bookmarksEmptyAudioGroup = bookmarksEmptyAudioGroup;
    this.restoreBookmarkButton = restoreBookmarkButton;
    this.restoreBookmarkToastContent = restoreBookmarkToastContent;
    this.tmgsBookmarksFragmentContainer = tmgsBookmarksFragmentContainer;
    this.toast = toast;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params for the root. The
    // explicit addView then attaches only on request, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Holds the ID of the lookup in progress. When a view is missing and the block is left, this
    // is the ID reported.
    int id;
    missingId: {
      // The two dividers are taken as plain View, so any view type with these IDs is accepted.
      // Every other lookup casts to a concrete class and would throw ClassCastException on a type
      // mismatch.
      id = R.id.article_bookmark_header_divider;
      View articleHeaderDivider = root.findViewById(id);
      if (articleHeaderDivider == null) {
        break missingId;
      }

      id = R.id.articles_bookmarks_filter_button;
      AppCompatTextView articlesFilterButton = (AppCompatTextView) root.findViewById(id);
      if (articlesFilterButton == null) {
        break missingId;
      }

      id = R.id.audio_bookmark_header_divider;
      View audioHeaderDivider = root.findViewById(id);
      if (audioHeaderDivider == null) {
        break missingId;
      }

      id = R.id.audio_bookmarks_filter_button;
      AppCompatTextView audioFilterButton = (AppCompatTextView) root.findViewById(id);
      if (audioFilterButton == null) {
        break missingId;
      }

      id = R.id.bookmarks_articles_recycler_view;
      RecyclerView bookmarksArticlesRecyclerView = (RecyclerView) root.findViewById(id);
      if (bookmarksArticlesRecyclerView == null) {
        break missingId;
      }

      id = R.id.bookmarks_audio_recycler_view;
      RecyclerView bookmarksAudioRecyclerView = (RecyclerView) root.findViewById(id);
      if (bookmarksAudioRecyclerView == null) {
        break missingId;
      }

      // The Group is required like any other view, even though a missing group would only affect
      // what is shown when there are no audio bookmarks.
      id = R.id.bookmarks_empty_audio_group;
      Group bookmarksEmptyAudioGroup = (Group) root.findViewById(id);
      if (bookmarksEmptyAudioGroup == null) {
        break missingId;
      }

      id = R.id.bookmarks_empty_audio_subtitle;
      AppCompatTextView bookmarksEmptyAudioSubtitle = (AppCompatTextView) root.findViewById(id);
      if (bookmarksEmptyAudioSubtitle == null) {
        break missingId;
      }

      id = R.id.bookmarks_empty_audio_title;
      AppCompatTextView bookmarksEmptyAudioTitle = (AppCompatTextView) root.findViewById(id);
      if (bookmarksEmptyAudioTitle == null) {
        break missingId;
      }

      // A nested ConstraintLayout with its own ID. Only its presence is checked; its children are
      // found through the root lookup, not through it.
      id = R.id.bookmarks_header;
      ConstraintLayout bookmarksHeader = (ConstraintLayout) root.findViewById(id);
      if (bookmarksHeader == null) {
        break missingId;
      }

      id = R.id.bookmarks_header_label;
      AppCompatTextView bookmarksHeaderLabel = (AppCompatTextView) root.findViewById(id);
      if (bookmarksHeaderLabel == null) {
        break missingId;
      }

      id = R.id.filter_buttons_container;
      LinearLayout filterButtonsContainer = (LinearLayout) root.findViewById(id);
      if (filterButtonsContainer == null) {
        break missingId;
      }

      id = R.id.restore_bookmark_button;
      FrameLayout restoreBookmarkButton = (FrameLayout) root.findViewById(id);
      if (restoreBookmarkButton == null) {
        break missingId;
      }

      // The toast text is looked up as a plain TextView, unlike the AppCompatTextView casts used
      // for the labels above.
      id = R.id.restore_bookmark_toast;
      TextView restoreBookmarkToast = (TextView) root.findViewById(id);
      if (restoreBookmarkToast == null) {
        break missingId;
      }

      id = R.id.restore_bookmark_toast_content;
      FrameLayout restoreBookmarkToastContent = (FrameLayout) root.findViewById(id);
      if (restoreBookmarkToastContent == null) {
        break missingId;
      }

      id = R.id.tmgs_bookmarks_fragment_container;
      FrameLayout tmgsBookmarksFragmentContainer = (FrameLayout) root.findViewById(id);
      if (tmgsBookmarksFragmentContainer == null) {
        break missingId;
      }

      id = R.id.toast;
      FrameLayout toast = (FrameLayout) root.findViewById(id);
      if (toast == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Swapping two views of the same
      // type, such as the two recycler views, would still compile but bind the wrong view.
      return new BookmarksBinding((ConstraintLayout) root, articleHeaderDivider,
          articlesFilterButton, audioHeaderDivider, audioFilterButton,
          bookmarksArticlesRecyclerView, bookmarksAudioRecyclerView, bookmarksEmptyAudioGroup,
          bookmarksEmptyAudioSubtitle, bookmarksEmptyAudioTitle, bookmarksHeader,
          bookmarksHeaderLabel, filterButtonsContainer, restoreBookmarkButton, restoreBookmarkToast,
          restoreBookmarkToastContent, tmgsBookmarksFragmentContainer, toast);
    }
    // Only reached after a break. The resource name of the failing ID goes into the
    // NullPointerException message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
