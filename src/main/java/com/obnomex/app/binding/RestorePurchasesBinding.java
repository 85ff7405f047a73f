/*
 * Inflates the restore purchases screen and checks that eight views exist, in a fixed order. Only
 * the close image and the restore button container are kept as fields. The blocking frame, the
 * inner text button, the info and title texts, and both login layouts are required but unreachable
 * afterwards. inflate builds every instance.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class RestorePurchasesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout restoreButton;

  /**
   * The text view with the plain ID button and the ConstraintLayout restoreButton are distinct
   * views, and only the latter is stored.
   */
  private RestorePurchasesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blockingView, @NonNull AppCompatTextView button,
      @NonNull ImageView closeButton, @NonNull AppCompatTextView info,
      @NonNull ConstraintLayout loginContainer, @NonNull ConstraintLayout loginHeader,
      @NonNull ConstraintLayout restoreButton, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.restoreButton = restoreButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RestorePurchasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent affects only the root's layout params until the optional addView below. That call
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_restore_purchases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Remembers the current lookup's ID, so that the failure message names the first absent view.
    int id;
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = (FrameLayout) root.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      id = R.id.button;
      AppCompatTextView button = (AppCompatTextView) root.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.info;
      AppCompatTextView info = (AppCompatTextView) root.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.login_container;
      ConstraintLayout loginContainer = (ConstraintLayout) root.findViewById(id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.login_header;
      ConstraintLayout loginHeader = (ConstraintLayout) root.findViewById(id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.restore_button;
      ConstraintLayout restoreButton = (ConstraintLayout) root.findViewById(id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Argument order has to match the constructor, which
      // takes several views of the same type next to each other.
      return new RestorePurchasesBinding((ConstraintLayout) root, blockingView, button,
          closeButton, info, loginContainer, loginHeader, restoreButton, title);
    }
    // Reached only after a break. The resource name of the missing ID is put into the exception
    // text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
