/*
 * Wraps an audio title row whose root is a FrameLayout and exposes its single text view. bind
 * throws a NullPointerException naming audio_item_title when that view is absent.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import de.zeit.print.android.R;

public final class AudioItemTitleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  private AudioItemTitleBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_item_title;
      // findViewById casts to AppCompatTextView, so a view of another class under this ID throws
      // ClassCastException.
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FrameLayout.
      return new AudioItemTitleBinding((FrameLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
