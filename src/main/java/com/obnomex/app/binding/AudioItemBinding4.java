/*
 * Binds an existing item layout whose root must be a ConstraintLayout. It resolves the cover
 * container, image and title by ID in that order and fails with a NullPointerException naming the
 * first one absent. Only the image and title are exposed; the cover container is checked for
 * presence but not stored.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class AudioItemBinding4 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioItemImage;

  @NonNull
  public final AppCompatTextView audioItemTitle;

  private AudioItemBinding4(@NonNull ConstraintLayout rootView,
      @NonNull CardView audioItemCoverLayout, @NonNull ImageView audioItemImage,
      @NonNull AppCompatTextView audioItemTitle) {
    this.rootView = rootView;
    this.audioItemImage = audioItemImage;
    this.audioItemTitle = audioItemTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemBinding4 bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and lands on the throw, with id left at the lookup that failed.
    // For example, a missing image reports audio_item_image even though the cover was found first.
    missingId: {
      id = R.id.audio_item_cover_layout;
      CardView audioItemCoverLayout = (CardView) rootView.findViewById(id);
      if (audioItemCoverLayout == null) {
        break missingId;
      }

      id = R.id.audio_item_image;
      ImageView audioItemImage = (ImageView) rootView.findViewById(id);
      if (audioItemImage == null) {
        break missingId;
      }

      id = R.id.audio_item_title;
      AppCompatTextView audioItemTitle = (AppCompatTextView) rootView.findViewById(id);
      if (audioItemTitle == null) {
        break missingId;
      }

      // The root cast happens only here, so a root of the wrong type raises ClassCastException
      // after all three lookups have passed.
      return new AudioItemBinding4((ConstraintLayout) rootView, audioItemCoverLayout,
          audioItemImage, audioItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
