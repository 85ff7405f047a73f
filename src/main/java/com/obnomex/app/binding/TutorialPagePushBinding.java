/*
 * Inflates the push-notification tutorial page and exposes only its activate button. inflate
 * inflates the layout without attaching it and adds it to parent when asked. It then requires four
 * children: an icon frame, the activate button, and two text views. The first one missing makes it
 * throw a NullPointerException naming that ID.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class TutorialPagePushBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout under push_activate_button serves as the button; it is the only child the
   * binding keeps.
   */
  @NonNull
  public final ConstraintLayout pushActivateButton;

  private TutorialPagePushBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout icon,
      @NonNull ConstraintLayout pushActivateButton, @NonNull AppCompatTextView pushInfo,
      @NonNull AppCompatTextView pushTitle) {
    this.rootView = rootView;
    this.pushActivateButton = pushActivateButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPagePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent contributes only layout parameters until addView runs.
    View rootView = inflater.inflate(R.layout.fragment_tutorial_page_push, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Holds the current lookup's ID so that the message after the block names the view not found.
    int id;
    missingId: {
      // The icon, info and title views are required for inflate to succeed even though no field
      // keeps them.
      id = R.id.icon;
      FrameLayout icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.push_activate_button;
      ConstraintLayout pushActivateButton = rootView.findViewById(id);
      if (pushActivateButton == null) {
        break missingId;
      }

      id = R.id.push_info;
      AppCompatTextView pushInfo = rootView.findViewById(id);
      if (pushInfo == null) {
        break missingId;
      }

      id = R.id.push_title;
      AppCompatTextView pushTitle = rootView.findViewById(id);
      if (pushTitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the inflated root is a FrameLayout.
      return new TutorialPagePushBinding((FrameLayout) rootView, icon, pushActivateButton, pushInfo,
          pushTitle);
    }
    // Example: if push_info is missing, id is R.id.push_info when the lookup breaks out, and
    // push_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
