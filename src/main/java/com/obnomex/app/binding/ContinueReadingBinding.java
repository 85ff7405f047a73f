/*
 * Inflates or binds the continue-reading layout and exposes six of its child views as typed
 * fields. inflate creates the view tree from fragment_continue_reading and then delegates to bind.
 * bind looks up seven child views in a fixed order and either builds the binding or throws naming
 * the first missing ID. getRootView returns the root passed to bind, which must be a FrameLayout.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class ContinueReadingBinding {
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView articleTitle;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView issueNumber;

  @NonNull
  public final AppCompatTextView issueTitle;

  private ContinueReadingBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView articleTitle,
      @NonNull AppCompatImageButton closeButton, @NonNull ConstraintLayout contentContainer,
      @NonNull View divider, @NonNull AppCompatTextView issueNumber,
      @NonNull AppCompatTextView issueTitle, @NonNull AppCompatTextView popupLabel) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.divider = divider;
    this.issueNumber = issueNumber;
    this.issueTitle = issueTitle;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ContinueReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent only to build matching
    // layout params. Attaching is done separately below, so the returned root is the inflated view
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_continue_reading, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContinueReadingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.article_title;
      AppCompatTextView articleTitle = rootView.findViewById(id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.issue_number;
      AppCompatTextView issueNumber = rootView.findViewById(id);
      if (issueNumber == null) {
        break missingId;
      }

      id = R.id.issue_title;
      AppCompatTextView issueTitle = rootView.findViewById(id);
      if (issueTitle == null) {
        break missingId;
      }

      // popup_label is checked last, so a layout without it fails only after the six other lookups
      // succeed. No binding is created without it.
      id = R.id.popup_label;
      AppCompatTextView popupLabel = rootView.findViewById(id);
      if (popupLabel == null) {
        break missingId;
      }

      return new ContinueReadingBinding((FrameLayout) rootView, articleTitle, closeButton,
          contentContainer, divider, issueNumber, issueTitle, popupLabel);
    }
    // Reached only through a break, when id holds the lookup that returned null. For example, it
    // is R.id.divider if the first three views were found and the fourth was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
