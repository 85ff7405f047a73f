/*
 * Inflates the fragment_player_sleep layout, rooted in a ConstraintLayout, and exposes its six
 * buttons as final fields. The static inflate method inflates the layout, optionally attaches it
 * to a parent and resolves eight required ids in order, including two text views. When all are
 * present it casts the root and calls the private constructor; otherwise it throws naming the
 * first missing id.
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

import de.zeit.print.android.R;

public final class PlayerSleepBinding {
  /**
   * Typed as ConstraintLayout because inflate casts the inflated root to it; any other root class
   * in the layout makes the cast throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button sleep15Button;

  @NonNull
  public final Button sleep30Button;

  @NonNull
  public final Button sleep45Button;

  @NonNull
  public final Button sleep60Button;

  @NonNull
  public final Button sleepCancelButton;

  @NonNull
  public final Button sleepCloseButton;

  private PlayerSleepBinding(@NonNull ConstraintLayout rootView, @NonNull Button sleep15Button,
      @NonNull Button sleep30Button, @NonNull Button sleep45Button,
      @NonNull Button sleep60Button, @NonNull Button sleepCancelButton,
      @NonNull Button sleepCloseButton, @NonNull TextView sleepRemainingTimeText,
      @NonNull TextView sleepTitleText) {
    this.rootView = rootView;
    this.sleep15Button = sleep15Button;
    this.sleep30Button = sleep30Button;
    this.sleep45Button = sleep45Button;
    this.sleep60Button = sleep60Button;
    this.sleepCancelButton = sleepCancelButton;
    this.sleepCloseButton = sleepCloseButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // root is added below only when requested, which needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_player_sleep, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Looks up each required view in turn and stops at the first one that is missing.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below with id
    // holding the failed lookup; the four numbered buttons are checked before cancel, close and
    // the two texts.
    missingId: {
      id = R.id.audio_sleep_15min;
      Button sleep15Button = rootView.findViewById(id);
      if (sleep15Button == null) {
        break missingId;
      }

      id = R.id.audio_sleep_30min;
      Button sleep30Button = rootView.findViewById(id);
      if (sleep30Button == null) {
        break missingId;
      }

      id = R.id.audio_sleep_45min;
      Button sleep45Button = rootView.findViewById(id);
      if (sleep45Button == null) {
        break missingId;
      }

      id = R.id.audio_sleep_60min;
      Button sleep60Button = rootView.findViewById(id);
      if (sleep60Button == null) {
        break missingId;
      }

      id = R.id.audio_sleep_cancel;
      Button sleepCancelButton = rootView.findViewById(id);
      if (sleepCancelButton == null) {
        break missingId;
      }

      id = R.id.audio_sleep_close;
      Button sleepCloseButton = rootView.findViewById(id);
      if (sleepCloseButton == null) {
        break missingId;
      }

      id = R.id.audio_sleep_remainingTime;
      TextView sleepRemainingTimeText = rootView.findViewById(id);
      if (sleepRemainingTimeText == null) {
        break missingId;
      }

      id = R.id.audio_sleep_title;
      TextView sleepTitleText = rootView.findViewById(id);
      if (sleepTitleText == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all eight views are found, so a missing view is
      // reported before a wrong root class would be. Arguments are positional and the six Button
      // parameters share one type, so swapping two still compiles but wires a field to the wrong
      // button.
      return new PlayerSleepBinding((ConstraintLayout) rootView, sleep15Button, sleep30Button,
          sleep45Button, sleep60Button, sleepCancelButton, sleepCloseButton, sleepRemainingTimeText,
          sleepTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
