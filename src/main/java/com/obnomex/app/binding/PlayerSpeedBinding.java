/*
 * Inflates the playback speed picker layout and requires a close button, a recycler view and a
 * title. Only the button and the list are kept for callers, and the title is checked but then
 * dropped. inflate is the only factory.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class PlayerSpeedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button audioSpeedClose;

  @NonNull
  public final RecyclerView audioSpeedRecyclerview;

  /**
   * The title view is a required argument but is not stored, so callers cannot reach it through
   * this binding.
   */
  private PlayerSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull Button audioSpeedClose,
      @NonNull RecyclerView audioSpeedRecyclerview, @NonNull TextView audioSpeedTitle) {
    this.rootView = rootView;
    this.audioSpeedClose = audioSpeedClose;
    this.audioSpeedRecyclerview = audioSpeedRecyclerview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without the root being attached yet. With attachToParent true,
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_player_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Keeps the ID being looked up, so that after a break the message can name the first view not
    // found.
    int id;
    missingId: {
      id = R.id.audio_speed_close;
      Button audioSpeedClose = (Button) root.findViewById(id);
      if (audioSpeedClose == null) {
        break missingId;
      }

      id = R.id.audio_speed_recyclerview;
      RecyclerView audioSpeedRecyclerview = (RecyclerView) root.findViewById(id);
      if (audioSpeedRecyclerview == null) {
        break missingId;
      }

      id = R.id.audio_speed_title;
      TextView audioSpeedTitle = (TextView) root.findViewById(id);
      if (audioSpeedTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A layout with another top element would throw
      // ClassCastException instead.
      return new PlayerSpeedBinding((ConstraintLayout) root, audioSpeedClose,
          audioSpeedRecyclerview, audioSpeedTitle);
    }
    // Only reached after a break out of the block. The failing ID is resolved to its resource
    // name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
