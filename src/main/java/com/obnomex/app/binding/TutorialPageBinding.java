/*
 * Inflates the tutorial page layout and exposes its loading container and WebView. inflate
 * inflates the layout without attaching it, adds it to parent when asked, and then looks up the
 * two required children. It throws a NullPointerException naming the first child it cannot find.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class TutorialPageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final WebView tutorialWebview;

  private TutorialPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull WebView tutorialWebview) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.tutorialWebview = tutorialWebview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; addView below attaches
    // the view when attachToParent is true.
    View rootView = inflater.inflate(R.layout.fragment_tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // The lookups run after the optional addView. When attachToParent is true and a child is
    // missing, the view is already in parent when the exception is thrown.
    int id;
    missingId: {
      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.tutorial_webview;
      // The generic findViewById casts to WebView, so another class under this ID throws
      // ClassCastException here.
      WebView tutorialWebview = rootView.findViewById(id);
      if (tutorialWebview == null) {
        break missingId;
      }

      // Throws ClassCastException unless the inflated root is a ConstraintLayout.
      return new TutorialPageBinding((ConstraintLayout) rootView, loadingContainer,
          tutorialWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
