/*
 * Inflates the SD card options screen and checks that seven views are present, in a fixed order.
 * Only the close image and the options recycler view are kept as public fields. The blocking
 * frame, info and title texts, and both login layouts are required but not stored. inflate is the
 * only factory, and getRoot returns the ConstraintLayout at the top.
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
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class SdCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView optionsRecyclerView;

  /**
   * All seven views are passed in, but only closeButton and optionsRecyclerView are stored. The
   * rest are unreachable once the constructor returns.
   */
  private SdCardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout blockingView,
      @NonNull ImageView closeButton, @NonNull AppCompatTextView info,
      @NonNull ConstraintLayout loginContainer, @NonNull ConstraintLayout loginHeader,
      @NonNull RecyclerView optionsRecyclerView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.optionsRecyclerView = optionsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used for the root's layout params only. The addView below runs when attachToParent
    // is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sd_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Holds the ID of the lookup in progress, so after a break it identifies the first missing
    // view.
    int id;
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = (FrameLayout) root.findViewById(id);
      if (blockingView == null) {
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

      id = R.id.options_recycler_view;
      RecyclerView optionsRecyclerView = (RecyclerView) root.findViewById(id);
      if (optionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root. Any other root type throws ClassCastException
      // rather than the missing-view error.
      return new SdCardBinding((ConstraintLayout) root, blockingView, closeButton, info,
          loginContainer, loginHeader, optionsRecyclerView, title);
    }
    // Only reached via a break. The failing ID is resolved to its resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
