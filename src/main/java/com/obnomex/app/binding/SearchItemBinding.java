/*
 * Binds one search entry row. bind finds the delete icon and name text under the given row view
 * and returns a binding holding just those two. It throws with the resource name of whichever is
 * missing first.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class SearchItemBinding {
  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final AppCompatTextView nameText;

  private SearchItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deleteButton,
      @NonNull AppCompatTextView nameText) {
    this.deleteButton = deleteButton;
    this.nameText = nameText;
  }

  @NonNull
  public static SearchItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID to report it.
    int id;
    missingId: {
      id = R.id.search_delete;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.search_name;
      AppCompatTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The row root must be a ConstraintLayout for this cast to pass. The cast is checked only
      // after both child lookups succeed.
      return new SearchItemBinding((ConstraintLayout) rootView, deleteButton, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
