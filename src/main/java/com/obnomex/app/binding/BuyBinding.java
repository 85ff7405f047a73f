/*
 * Inflates the purchase screen layout and checks that fourteen views exist, stopping at the first
 * missing ID. Only five of them are kept as public fields: a blocking overlay frame, the trial
 * subscription button, the close and login text buttons and the product list. The two button
 * sections, the info text, the trial button's arrow, its FlexboxLayout container, its text, both
 * separators and the title are required but not stored. inflate is the only factory, and getRoot
 * gives back the ConstraintLayout at the top of the layout.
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

import com.google.android.flexbox.FlexboxLayout;

import de.zeit.print.android.R;

public final class BuyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blockingView;

  @NonNull
  public final ConstraintLayout buyTestAboButton;

  /**
   * Here the close button is a text view. In other layouts the same close_button ID is an
   * ImageView or ImageButton, and each binding casts to whatever its own layout declares.
   */
  @NonNull
  public final AppCompatTextView closeButton;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final RecyclerView productsRecyclerView;

  /**
   * All fourteen views arrive in lookup order. Only blockingView, buyTestAboButton, closeButton,
   * loginButton and productsRecyclerView survive in fields.
   */
  private BuyBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout blockingView,
      @NonNull ConstraintLayout buySection1, @NonNull ConstraintLayout buySection2,
      @NonNull AppCompatTextView buyInfo, @NonNull ConstraintLayout buyTestAboButton,
      @NonNull ImageView buyTestAboButtonArrow,
      @NonNull FlexboxLayout buyTestAboButtonContainer,
      @NonNull AppCompatTextView buyTestAboButtonText, @NonNull View buyTestAboSeparator,
      @NonNull AppCompatTextView closeButton, @NonNull AppCompatTextView loginButton,
      @NonNull RecyclerView productsRecyclerView, @NonNull View sectionsSeparator,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.blockingView = blockingView;
    this.buyTestAboButton = buyTestAboButton;
    this.closeButton = closeButton;
    this.loginButton = loginButton;
    this.productsRecyclerView = productsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attachment is done separately below,
    // and in that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Tracks the ID of the current lookup so that the exception after the block reports the first
    // absent view.
    int id;
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = (FrameLayout) root.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      // The sections are bound as buySection1 and buySection2, but their IDs read
      // buy_button_section_1 and _2.
      id = R.id.buy_button_section_1;
      ConstraintLayout buySection1 = (ConstraintLayout) root.findViewById(id);
      if (buySection1 == null) {
        break missingId;
      }

      id = R.id.buy_button_section_2;
      ConstraintLayout buySection2 = (ConstraintLayout) root.findViewById(id);
      if (buySection2 == null) {
        break missingId;
      }

      id = R.id.buy_info;
      AppCompatTextView buyInfo = (AppCompatTextView) root.findViewById(id);
      if (buyInfo == null) {
        break missingId;
      }

      id = R.id.buy_test_abo_button;
      ConstraintLayout buyTestAboButton = (ConstraintLayout) root.findViewById(id);
      if (buyTestAboButton == null) {
        break missingId;
      }

      id = R.id.buy_test_abo_button_arrow;
      ImageView buyTestAboButtonArrow = (ImageView) root.findViewById(id);
      if (buyTestAboButtonArrow == null) {
        break missingId;
      }

      // FlexboxLayout comes from Google's flexbox library. The cast needs that class in the layout
      // at this ID, or ClassCastException is thrown.
      id = R.id.buy_test_abo_button_container;
      FlexboxLayout buyTestAboButtonContainer = (FlexboxLayout) root.findViewById(id);
      if (buyTestAboButtonContainer == null) {
        break missingId;
      }

      id = R.id.buy_test_abo_button_text;
      AppCompatTextView buyTestAboButtonText = (AppCompatTextView) root.findViewById(id);
      if (buyTestAboButtonText == null) {
        break missingId;
      }

      id = R.id.buy_test_abo_separator;
      View buyTestAboSeparator = root.findViewById(id);
      if (buyTestAboSeparator == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatTextView closeButton = (AppCompatTextView) root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      AppCompatTextView loginButton = (AppCompatTextView) root.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.products_recycler_view;
      RecyclerView productsRecyclerView = (RecyclerView) root.findViewById(id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      // This ID is camel-cased, unlike the snake-case IDs around it, so it has to be referenced
      // exactly as written.
      id = R.id.sectionsSeparator;
      View sectionsSeparator = root.findViewById(id);
      if (sectionsSeparator == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. The arguments must stay in the
      // constructor's parameter order.
      return new BuyBinding((ConstraintLayout) root, blockingView, buySection1, buySection2,
          buyInfo, buyTestAboButton, buyTestAboButtonArrow, buyTestAboButtonContainer,
          buyTestAboButtonText, buyTestAboSeparator, closeButton, loginButton, productsRecyclerView,
          sectionsSeparator, title);
    }
    // Only reached after a break. The missing ID is resolved to its resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
