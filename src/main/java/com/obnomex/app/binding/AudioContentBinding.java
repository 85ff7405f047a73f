/*
 * Inflates the fragment_audio_content layout, whose root must be a CoordinatorLayout, and exposes
 * the views inside it as final fields. The static inflate method builds every instance: it
 * inflates, optionally attaches the root to a parent, resolves sixteen required ids one after
 * another and only then calls the private constructor. If any lookup returns null it throws with
 * that view's resource name, so a binding is never created with a view absent. getRoot returns the
 * CoordinatorLayout for display.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class AudioContentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final ImageView artworkImage;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ConstraintLayout downloadButton;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ImageView downloadedIcon;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  private AudioContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView contentList, @NonNull AppBarLayout appBar, @NonNull View headerDivider,
      @NonNull ImageView artworkImage, @NonNull ShapeableImageView coverImage,
      @NonNull FrameLayout coverLayout, @NonNull AppCompatTextView titleText,
      @NonNull ConstraintLayout downloadButton, @NonNull ImageView downloadIcon,
      @NonNull ProgressBar downloadProgressBar, @NonNull ImageView downloadedIcon,
      @NonNull ImageView lockIcon, @NonNull ImageView closeIcon,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout collapsingToolbarBackground,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.appBar = appBar;
    this.headerDivider = headerDivider;
    this.artworkImage = artworkImage;
    this.coverImage = coverImage;
    this.coverLayout = coverLayout;
    this.titleText = titleText;
    this.downloadButton = downloadButton;
    this.downloadIcon = downloadIcon;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadedIcon = downloadedIcon;
    this.lockIcon = lockIcon;
    this.closeIcon = closeIcon;
    this.collapsingToolbar = collapsingToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params for the root's
    // layout attributes; the root is added by hand below only when asked. parent must be non-null
    // whenever attachToParent is true, because addView is called on it.
    View rootView = inflater.inflate(R.layout.fragment_audio_content, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Looks up each required view in turn and stops at the first one that is missing.
    int id;
    // A break out of this labeled block skips the return and reaches the throw below with id set
    // to the failing lookup. Lookups follow the alphabetical order of the id names, so if
    // audio_details_cover and toolbar were both missing, only audio_details_cover would be
    // reported.
    missingId: {
      id = R.id.audio_content;
      RecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.audio_content_appbar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.audio_content_header_divider;
      // Looked up as plain View, so any view class at this id passes; the typed lookups elsewhere
      // throw ClassCastException if the view at their id has a different class, instead of being
      // reported as missing.
      View headerDivider = rootView.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.audio_details_artwork;
      ImageView artworkImage = rootView.findViewById(id);
      if (artworkImage == null) {
        break missingId;
      }

      id = R.id.audio_details_cover;
      ShapeableImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.audio_details_cover_layout;
      FrameLayout coverLayout = rootView.findViewById(id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.audio_details_title;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_button;
      ConstraintLayout downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_icon;
      ImageView downloadIcon = rootView.findViewById(id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.audio_issue_download_progress_bar;
      ProgressBar downloadProgressBar = rootView.findViewById(id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.audio_issue_downloaded_icon;
      ImageView downloadedIcon = rootView.findViewById(id);
      if (downloadedIcon == null) {
        break missingId;
      }

      id = R.id.audio_issue_lock_icon;
      ImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_background;
      FrameLayout collapsingToolbarBackground = rootView.findViewById(id);
      if (collapsingToolbarBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only once all sixteen views are found, so a missing view is reported
      // before a wrong root class would be.
      return new AudioContentBinding((CoordinatorLayout) rootView, contentList, appBar, headerDivider,
          artworkImage, coverImage, coverLayout, titleText, downloadButton, downloadIcon,
          downloadProgressBar, downloadedIcon, lockIcon, closeIcon, collapsingToolbar,
          collapsingToolbarBackground, toolbar);
    }
    // getResourceName gives the full name of the id, for example one ending in id/close_button
    // when the close icon is missing, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
