/*
 * Inflates the text size menu layout and exposes its font size seek bar and close button. It first
 * confirms that six views exist: the seek bar, a menu section, two text-size labels, the close
 * button and the top bar. Lookups run in that order, and the first missing one ends inflate with a
 * NullPointerException naming its resource. The layout's root must be a ConstraintLayout, which
 * getRoot returns.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.warkiz.widget.IndicatorSeekBar;

import de.zeit.print.android.R;

public final class FragmentHtmlReaderTextSizeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from the ID menu_font_size_seekbar, not from an ID matching the field name. Renaming
   * the layout ID therefore means changing the lookup in inflate, not this field.
   */
  @NonNull
  public final IndicatorSeekBar fontSizeSeekBar;

  @NonNull
  public final ImageView searchCloseButton;

  /**
   * menuSection2, the two text-size labels and searchTopbar must exist but are not stored.
   */
  private FragmentHtmlReaderTextSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndicatorSeekBar fontSizeSeekBar, @NonNull ConstraintLayout menuSection2,
      @NonNull AppCompatTextView menuSectionTextSizeABig,
      @NonNull AppCompatTextView menuSectionTextSizeASmall,
      @NonNull ImageView searchCloseButton, @NonNull ConstraintLayout searchTopbar) {
    this.rootView = rootView;
    this.fontSizeSeekBar = fontSizeSeekBar;
    this.searchCloseButton = searchCloseButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtmlReaderTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the inflated root, not parent, is what gets cast below. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_html_reader_text_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    missingId: {
      id = R.id.menu_font_size_seekbar;
      IndicatorSeekBar fontSizeSeekBar = (IndicatorSeekBar) root.findViewById(id);
      if (fontSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.menu_section_2;
      ConstraintLayout menuSection2 = (ConstraintLayout) root.findViewById(id);
      if (menuSection2 == null) {
        break missingId;
      }

      id = R.id.menu_section_text_size_a_big;
      AppCompatTextView menuSectionTextSizeABig = (AppCompatTextView) root.findViewById(id);
      if (menuSectionTextSizeABig == null) {
        break missingId;
      }

      id = R.id.menu_section_text_size_a_small;
      AppCompatTextView menuSectionTextSizeASmall = (AppCompatTextView) root.findViewById(id);
      if (menuSectionTextSizeASmall == null) {
        break missingId;
      }

      // The ID is written in mixed case as search_closeButton and must match the layout's ID
      // exactly.
      id = R.id.search_closeButton;
      ImageView searchCloseButton = (ImageView) root.findViewById(id);
      if (searchCloseButton == null) {
        break missingId;
      }

      id = R.id.search_topbar;
      ConstraintLayout searchTopbar = (ConstraintLayout) root.findViewById(id);
      if (searchTopbar == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a wrong root type surfaces as
      // ClassCastException rather than a missing-view message.
      return new FragmentHtmlReaderTextSizeBinding((ConstraintLayout) root, fontSizeSeekBar,
          menuSection2, menuSectionTextSizeABig, menuSectionTextSizeASmall, searchCloseButton,
          searchTopbar);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
