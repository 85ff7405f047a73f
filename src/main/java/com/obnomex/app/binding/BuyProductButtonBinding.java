/*
 * Wraps an already-inflated product button view and exposes the single text view inside it.
 */
package com.obnomex.app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.zeit.print.android.R;

public final class BuyProductButtonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView buyProductButton;

  private BuyProductButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView buyProductButton) {
    this.rootView = rootView;
    this.buyProductButton = buyProductButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the inflate factories, this takes an existing view and inflates nothing. The view
   * itself must be a ConstraintLayout, or the cast below fails.
   */
  @NonNull
  public static BuyProductButtonBinding bind(@NonNull View rootView) {
    int id = R.id.buy_product_button;
    AppCompatTextView buyProductButton = (AppCompatTextView) rootView.findViewById(id);
    if (buyProductButton == null) {
      // A missing button raises NullPointerException naming the resource, so the error shows the
      // ID rather than a number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new BuyProductButtonBinding((ConstraintLayout) rootView, buyProductButton);
  }
}
