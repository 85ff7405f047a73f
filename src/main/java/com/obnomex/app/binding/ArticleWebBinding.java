/*
 * Binds an inflated article layout to typed references. bind looks up the web view and the loading
 * frame under a given root and passes both to the private constructor only when both are found. If
 * either is missing, it throws with that view's resource name.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obnomex.app.gui.GalleryWebView;

import de.zeit.print.android.R;

public final class ArticleWebBinding {
  @NonNull
  public final GalleryWebView articleWebview;

  @NonNull
  public final FrameLayout loadingContainer;

  private ArticleWebBinding(@NonNull FrameLayout rootView, @NonNull GalleryWebView articleWebview,
      @NonNull FrameLayout loadingContainer) {
    this.articleWebview = articleWebview;
    this.loadingContainer = loadingContainer;
  }

  @NonNull
  public static ArticleWebBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.article_webview;
      GalleryWebView articleWebview = rootView.findViewById(id);
      if (articleWebview == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout. Any other root type fails this cast with a
      // ClassCastException rather than the missing-view error.
      return new ArticleWebBinding((FrameLayout) rootView, articleWebview, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
