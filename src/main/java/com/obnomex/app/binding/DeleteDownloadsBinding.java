/*
 * Binds the delete-downloads layout, whose root is a ConstraintLayout. bind checks nine child IDs
 * in order, from blocking_view to title, and throws on the first one that is absent. inflate
 * creates the tree from fragment_delete_downloads and routes it through the same bind. Only the
 * close button, delete button and secondary info text are kept as public fields, along with the
 * root returned by getRootView.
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

public final class DeleteDownloadsBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout deleteButton;

  @NonNull
  public final AppCompatTextView infoSecondary;

  private DeleteDownloadsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blockingView, @NonNull AppCompatTextView button,
      @NonNull ImageView closeButton, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout deleteButton, @NonNull AppCompatTextView info,
      @NonNull AppCompatTextView infoSecondary, @NonNull ConstraintLayout loginHeader,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.infoSecondary = infoSecondary;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static DeleteDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards means root is always the inflated
    // layout itself. bind then casts it to ConstraintLayout. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_delete_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteDownloadsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = rootView.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      id = R.id.button;
      AppCompatTextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ConstraintLayout deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.info;
      AppCompatTextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      // The field infoSecondary comes from the ID info2, not info. Swapping the two would bind the
      // wrong text view.
      id = R.id.info2;
      AppCompatTextView infoSecondary = rootView.findViewById(id);
      if (infoSecondary == null) {
        break missingId;
      }

      id = R.id.login_header;
      ConstraintLayout loginHeader = rootView.findViewById(id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // All nine views are required. The cast of rootView throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new DeleteDownloadsBinding((ConstraintLayout) rootView, blockingView, button,
          closeButton, container, deleteButton, info, infoSecondary, loginHeader, title);
    }
    // For example, if every view up to login_header is found but title is missing, id equals
    // R.id.title here. The message then ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
