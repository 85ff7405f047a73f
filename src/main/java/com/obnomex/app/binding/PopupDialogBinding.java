/*
 * Inflates a popup dialog layout whose root is a NestedScrollView, not a ConstraintLayout like the
 * other screens. It requires seven views: a close image button, title and info texts, and a
 * neutral and a positive button, each with a separate text view. All seven are exposed as public
 * fields. inflate is the only factory, and it stops at the first missing ID.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import de.zeit.print.android.R;

public final class PopupDialogBinding {
  /**
   * The whole dialog content scrolls inside this root, so getRoot returns the scroll view rather
   * than the inner layout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final AppCompatTextView info;

  /**
   * Each action button is a ConstraintLayout container. Its label lives in the matching text
   * field, so clicks go on the container and wording on the text.
   */
  @NonNull
  public final ConstraintLayout neutralButton;

  @NonNull
  public final AppCompatTextView neutralButtonText;

  @NonNull
  public final ConstraintLayout positiveButton;

  @NonNull
  public final AppCompatTextView positiveButtonText;

  @NonNull
  public final AppCompatTextView title;

  private PopupDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton closeButton, @NonNull AppCompatTextView info,
      @NonNull ConstraintLayout neutralButton, @NonNull AppCompatTextView neutralButtonText,
      @NonNull ConstraintLayout positiveButton, @NonNull AppCompatTextView positiveButtonText,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.info = info;
    this.neutralButton = neutralButton;
    this.neutralButtonText = neutralButtonText;
    this.positiveButton = positiveButton;
    this.positiveButtonText = positiveButtonText;
    this.title = title;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent still decide the root's layout params.
    // Attachment afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Updated before every lookup, so after a break it holds the first ID that was not found.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.info;
      AppCompatTextView info = (AppCompatTextView) root.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      ConstraintLayout neutralButton = (ConstraintLayout) root.findViewById(id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.neutral_button_text;
      AppCompatTextView neutralButtonText = (AppCompatTextView) root.findViewById(id);
      if (neutralButtonText == null) {
        break missingId;
      }

      id = R.id.positive_button;
      ConstraintLayout positiveButton = (ConstraintLayout) root.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.positive_button_text;
      AppCompatTextView positiveButtonText = (AppCompatTextView) root.findViewById(id);
      if (positiveButtonText == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed. Arguments follow the
      // constructor order.
      return new PopupDialogBinding((NestedScrollView) root, closeButton, info, neutralButton,
          neutralButtonText, positiveButton, positiveButtonText, title);
    }
    // Reached only through a break. The numeric ID is turned into its resource name for the
    // exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
