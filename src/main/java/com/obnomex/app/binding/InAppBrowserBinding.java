/*
 * Binds an existing in-app browser layout whose root must be a ConstraintLayout, exposing its
 * WebView, header text, close button and blocking view. bind checks five IDs in order: blocking
 * view, close button, header container, header text, web view. It throws a NullPointerException
 * naming the first one missing. The header container is required but not retained.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class InAppBrowserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blockingView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView inAppBrowserHeader;

  @NonNull
  public final WebView webView;

  /**
   * header is accepted for the lookup order but not stored, so callers reach only the header text
   * inside it.
   */
  private InAppBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blockingView, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout header, @NonNull AppCompatTextView inAppBrowserHeader,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.blockingView = blockingView;
    this.closeButton = closeButton;
    this.inAppBrowserHeader = inAppBrowserHeader;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppBrowserBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup jumps past the return to the throw, with id still set to the
    // view that was missing.
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = (FrameLayout) rootView.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = (ConstraintLayout) rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.in_app_browser_header;
      AppCompatTextView inAppBrowserHeader = (AppCompatTextView) rootView.findViewById(id);
      if (inAppBrowserHeader == null) {
        break missingId;
      }

      id = R.id.web_view;
      // Subclasses of WebView pass the cast; any other view type under this ID throws
      // ClassCastException.
      WebView webView = (WebView) rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a wrong root type shows up as
      // ClassCastException rather than a missing-view message.
      return new InAppBrowserBinding((ConstraintLayout) rootView, blockingView, closeButton, header,
          inAppBrowserHeader, webView);
    }
    // getResourceName gives the package:type/entry form. A missing web view therefore produces a
    // message ending in ":id/web_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
