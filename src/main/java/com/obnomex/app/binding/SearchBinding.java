/*
 * Binds the search screen layout under a ConstraintLayout root. inflate builds it from
 * fragment_search and hands it to bind. bind checks nine child IDs in a fixed order and throws on
 * the first missing one, so a returned binding always has every public view set. The binding
 * exposes two RecyclerViews, one for last searches and tmgsArticlesRecyclerView, plus the
 * containers, close button, divider and spacer around them. The header text and top bar are
 * required but not exposed.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class SearchBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final RecyclerView lastSearchRecyclerView;

  @NonNull
  public final ConstraintLayout lastSearchesContainer;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ImageView searchCloseButton;

  @NonNull
  public final View searchHeaderDivider;

  @NonNull
  public final RecyclerView tmgsArticlesRecyclerView;

  private SearchBinding(@NonNull ConstraintLayout rootView, @NonNull Space bottomSpace,
      @NonNull AppCompatTextView lastSearchHeader,
      @NonNull RecyclerView lastSearchRecyclerView,
      @NonNull ConstraintLayout lastSearchesContainer, @NonNull FrameLayout loadingContainer,
      @NonNull ImageView searchCloseButton, @NonNull View searchHeaderDivider,
      @NonNull ConstraintLayout searchTopbar,
      @NonNull RecyclerView tmgsArticlesRecyclerView) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.lastSearchRecyclerView = lastSearchRecyclerView;
    this.lastSearchesContainer = lastSearchesContainer;
    this.loadingContainer = loadingContainer;
    this.searchCloseButton = searchCloseButton;
    this.searchHeaderDivider = searchHeaderDivider;
    this.tmgsArticlesRecyclerView = tmgsArticlesRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // parent is declared non-null here. It supplies layout params for the inflated root and
    // receives it through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = rootView.findViewById(id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.last_search_header;
      AppCompatTextView lastSearchHeader = rootView.findViewById(id);
      if (lastSearchHeader == null) {
        break missingId;
      }

      id = R.id.last_search_recycler_view;
      RecyclerView lastSearchRecyclerView = rootView.findViewById(id);
      if (lastSearchRecyclerView == null) {
        break missingId;
      }

      id = R.id.last_searches_container;
      ConstraintLayout lastSearchesContainer = rootView.findViewById(id);
      if (lastSearchesContainer == null) {
        break missingId;
      }

      // This lookup searches only the subtree under this root. The same ID name is used in the
      // article web binding, and each binding finds its own view because findViewById stays inside
      // the given view.
      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.search_closeButton;
      ImageView searchCloseButton = rootView.findViewById(id);
      if (searchCloseButton == null) {
        break missingId;
      }

      id = R.id.search_header_divider;
      View searchHeaderDivider = rootView.findViewById(id);
      if (searchHeaderDivider == null) {
        break missingId;
      }

      id = R.id.search_topbar;
      ConstraintLayout searchTopbar = rootView.findViewById(id);
      if (searchTopbar == null) {
        break missingId;
      }

      id = R.id.tmgs_articles_recycler_view;
      RecyclerView tmgsArticlesRecyclerView = rootView.findViewById(id);
      if (tmgsArticlesRecyclerView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new SearchBinding((ConstraintLayout) rootView, bottomSpace, lastSearchHeader,
          lastSearchRecyclerView, lastSearchesContainer, loadingContainer, searchCloseButton,
          searchHeaderDivider, searchTopbar, tmgsArticlesRecyclerView);
    }
    // For instance, if lookups succeed through search_topbar but tmgs_articles_recycler_view is
    // absent, id holds that last ID and the message reports it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
