/*
 * Wraps a button layout whose root is also its container. bind casts the root to ConstraintLayout,
 * requires a text view and an icon beneath it, and builds the binding. getRootView returns that
 * same root.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ButtonBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatTextView buttonText;

  private ButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull AppCompatTextView buttonText,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.buttonText = buttonText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      // This is taken from the root rather than looked up by ID, so containerLayout and rootView
      // are the same object. A root of another type throws ClassCastException here, before any ID
      // is checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.button_text;
      AppCompatTextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      return new ButtonBinding((ConstraintLayout) rootView, containerLayout, buttonText, icon);
    }
    // id still holds the ID of the failed lookup. For example, it is R.id.icon when the text was
    // found but the icon was not, so getResourceName names the icon view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
