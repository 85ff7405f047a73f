/*
 * Inflates the HTML reader article list layout, whose root is itself the RecyclerView, and wraps
 * it so that both getRoot and recyclerView return that same view.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

import java.util.Objects;

public final class HtmlReaderArticlesBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private HtmlReaderArticlesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlReaderArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent supplies layout parameters only. Attaching is
    // done separately by addView when requested.
    View rootView = inflater.inflate(R.layout.fragment_html_reader_articles, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    Objects.requireNonNull(rootView, "rootView");

    // The inflated root itself is the list view.
    RecyclerView recyclerView = (RecyclerView) rootView;

    // The same instance is passed twice, so the root and the recyclerView field are the same
    // object.
    return new HtmlReaderArticlesBinding(recyclerView, recyclerView);
  }
}
