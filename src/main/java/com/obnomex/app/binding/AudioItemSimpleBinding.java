/*
 * Wraps a small audio row and exposes only its title. bind requires both the arrow and the title
 * views under a ConstraintLayout root and throws a NullPointerException naming the first one not
 * found.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class AudioItemSimpleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  private AudioItemSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView playArrow,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_item_arrow;
      // The arrow must exist for bind to succeed, although the binding exposes only title.
      ImageView playArrow = rootView.findViewById(id);
      if (playArrow == null) {
        break missingId;
      }

      id = R.id.audio_item_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casting the root makes bind throw ClassCastException for a root that is not a
      // ConstraintLayout.
      return new AudioItemSimpleBinding((ConstraintLayout) rootView, playArrow, title);
    }
    // Example: with no arrow view, id is still R.id.audio_item_arrow, so the title lookup never
    // runs and the message names the arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
