/*
 * Binds a speed option item whose root must be a FrameLayout and exposes only its Button title. A
 * missing button makes bind throw a NullPointerException naming audio_speed_item_title.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import de.zeit.print.android.R;

public final class AudioSpeedItemBinding {
  @NonNull
  public final Button audioSpeedItemTitle;

  private AudioSpeedItemBinding(@NonNull FrameLayout rootView,
      @NonNull Button audioSpeedItemTitle) {
    this.audioSpeedItemTitle = audioSpeedItemTitle;
  }

  @NonNull
  public static AudioSpeedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_speed_item_title;
      Button audioSpeedItemTitle = (Button) rootView.findViewById(id);
      if (audioSpeedItemTitle == null) {
        break missingId;
      }

      // The cast still enforces the FrameLayout root type, although the constructor does not keep
      // the root and the class offers no getRoot.
      return new AudioSpeedItemBinding((FrameLayout) rootView, audioSpeedItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
