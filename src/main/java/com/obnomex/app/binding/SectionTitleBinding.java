/*
 * Binds an inflated section title whose root must be a FrameLayout and exposes only the title text
 * view; there is no getRoot, so callers keep the root themselves.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import de.zeit.print.android.R;

public final class SectionTitleBinding {
  @NonNull
  public final AppCompatTextView sectionTitle;

  private SectionTitleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView sectionTitle) {
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public static SectionTitleBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    // With a single child, the only missing-view failure is an absent section_title, which the
    // exception names; a root that is not a FrameLayout throws ClassCastException on the cast
    // instead.
    missingId: {
      id = R.id.section_title;
      AppCompatTextView sectionTitle = rootView.findViewById(id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new SectionTitleBinding((FrameLayout) rootView, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
