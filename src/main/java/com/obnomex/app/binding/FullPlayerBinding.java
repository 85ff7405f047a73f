/*
 * Binds the full audio player layout, which holds a PlayerControlView, a ShapeableImageView and
 * title and author texts inside a CoordinatorLayout root. bind requires nine child views, all
 * under p4p_audio_ IDs, and throws naming the first one not found. inflate builds the tree from
 * fragment_full_player and passes it to bind. The root is held twice, as rootView for getRootView
 * and as the public playerRoot field, and both refer to the same CoordinatorLayout.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class FullPlayerBinding {
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView authorTextView;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final PlayerControlView playerControl;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final CoordinatorLayout playerRoot;

  private FullPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView authorTextView,
      @NonNull ConstraintLayout bottomSheet, @NonNull ImageView closeButton,
      @NonNull ShapeableImageView imageView, @NonNull AppCompatTextView openArticle,
      @NonNull PlayerControlView playerControl, @NonNull ConstraintLayout playerTopbar,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView titleTextView,
      @NonNull CoordinatorLayout playerRoot) {
    this.rootView = rootView;
    this.authorTextView = authorTextView;
    this.imageView = imageView;
    this.playerControl = playerControl;
    this.titleTextView = titleTextView;
    this.playerRoot = playerRoot;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static FullPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attach false the inflater returns the
    // fragment_full_player root, which addView attaches when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_full_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullPlayerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.p4p_audio_authorTextView;
      AppCompatTextView authorTextView = rootView.findViewById(id);
      if (authorTextView == null) {
        break missingId;
      }

      id = R.id.p4p_audio_bottomSheet;
      ConstraintLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.p4p_audio_closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.p4p_audio_imageView;
      ShapeableImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.p4p_audio_openArticle;
      AppCompatTextView openArticle = rootView.findViewById(id);
      if (openArticle == null) {
        break missingId;
      }

      // The result is assigned to a PlayerControlView, so the view with this ID must be that class
      // or a subclass. Otherwise the assignment fails with ClassCastException.
      id = R.id.p4p_audio_playerControl;
      PlayerControlView playerControl = rootView.findViewById(id);
      if (playerControl == null) {
        break missingId;
      }

      id = R.id.p4p_audio_playerTopbar;
      ConstraintLayout playerTopbar = rootView.findViewById(id);
      if (playerTopbar == null) {
        break missingId;
      }

      id = R.id.p4p_audio_scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.p4p_audio_titleTextView;
      AppCompatTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // This cast comes after all ID checks, so a missing child is reported before a wrong root
      // type. A root that is not a CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout playerRoot = (CoordinatorLayout) rootView;

      return new FullPlayerBinding((CoordinatorLayout) rootView, authorTextView, bottomSheet,
          closeButton, imageView, openArticle, playerControl, playerTopbar, scrollView,
          titleTextView, playerRoot);
    }
    // id keeps the last assigned lookup. For example, if the author text, bottom sheet and close
    // button are found but p4p_audio_imageView is not, the message names that image view's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
