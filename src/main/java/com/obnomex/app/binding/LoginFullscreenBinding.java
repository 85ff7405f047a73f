/*
 * Binds the views of the fragment_login_fullscreen layout to typed final fields. inflate inflates
 * the layout, optionally attaches it to the given parent, then looks up each required id under the
 * root in a fixed order. The first null result aborts with a NullPointerException naming that id,
 * and only a full set of views reaches the private constructor. Several text input containers are
 * looked up as NoChangingBackgroundTextInputLayout, so the layout must declare them with that
 * type.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.obnomex.app.gui.NoChangingBackgroundTextInputLayout;

import de.zeit.print.android.R;

public final class LoginFullscreenBinding {
  /**
   * The layout's top element, returned by getRoot; every other field was found by id beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blockingView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final ConstraintLayout loginContainer;

  @NonNull
  public final TextInputEditText loginEditText;

  /**
   * Bound as NoChangingBackgroundTextInputLayout, so the view with this id must be of that type or
   * a subtype. Otherwise the generic findViewById result fails with ClassCastException at the
   * assignment.
   */
  @NonNull
  public final NoChangingBackgroundTextInputLayout loginFakePasswordContainer;

  @NonNull
  public final AppCompatTextView loginInfo2;

  @NonNull
  public final TextInputEditText loginPasswordEditText;

  @NonNull
  public final NoChangingBackgroundTextInputLayout loginTextFakeInputLayout;

  @NonNull
  public final AppCompatTextView logoutButton;

  @NonNull
  public final ConstraintLayout logoutContainer;

  @NonNull
  public final AppCompatTextView logoutLoginInfo;

  @NonNull
  public final AppCompatTextView remindPassword;

  /**
   * Private, so only inflate creates instances. It receives every looked-up view in lookup order.
   * With seven AppCompatTextView and five ConstraintLayout parameters besides the root, argument
   * order alone pairs views with fields, and a swapped pair would still compile.
   */
  private LoginFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blockingView, @NonNull Space bottomSpace, @NonNull ImageView closeButton,
      @NonNull AppCompatTextView loginButton, @NonNull ConstraintLayout loginButtonSection1,
      @NonNull ConstraintLayout loginContainer, @NonNull TextInputEditText loginEditText,
      @NonNull NoChangingBackgroundTextInputLayout loginFakePasswordContainer,
      @NonNull ConstraintLayout loginHeader, @NonNull AppCompatTextView loginInfo2,
      @NonNull NoChangingBackgroundTextInputLayout loginPasswordContainer,
      @NonNull TextInputEditText loginPasswordEditText,
      @NonNull NoChangingBackgroundTextInputLayout loginTextFakeInputLayout,
      @NonNull NoChangingBackgroundTextInputLayout loginTextInputLayout,
      @NonNull AppCompatTextView logoutButton, @NonNull ConstraintLayout logoutButtonSection,
      @NonNull ConstraintLayout logoutContainer, @NonNull AppCompatTextView logoutInfo,
      @NonNull AppCompatTextView logoutLoginInfo, @NonNull AppCompatTextView remindPassword,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.blockingView = blockingView;
    this.bottomSpace = bottomSpace;
    this.closeButton = closeButton;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
    this.loginEditText = loginEditText;
    this.loginFakePasswordContainer = loginFakePasswordContainer;
    this.loginInfo2 = loginInfo2;
    this.loginPasswordEditText = loginPasswordEditText;
    this.loginTextFakeInputLayout = loginTextFakeInputLayout;
    this.logoutButton = logoutButton;
    this.logoutContainer = logoutContainer;
    this.logoutLoginInfo = logoutLoginInfo;
    this.remindPassword = remindPassword;
  }

  /**
   * Same instance on each call; the caller adds it to a hierarchy itself when inflate was told not
   * to attach.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own top element, which the final cast
    // depends on; parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_login_fullscreen, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required view is looked up in turn; the first missing one ends up in the exception.
    int id;
    // Every failing check breaks out here, skipping the return and reaching the exception with id
    // still set to the id that failed.
    missingId: {
      id = R.id.blocking_view;
      FrameLayout blockingView = root.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = root.findViewById(id);
      if (bottomSpace == null) {
        break missingId;
      }

      // close_button is also looked up in the all-archive layout. Lookups search only this root's
      // tree, so ids need be unique only within each layout.
      id = R.id.close_button;
      ImageView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      AppCompatTextView loginButton = root.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_button_section_1;
      ConstraintLayout loginButtonSection1 = root.findViewById(id);
      if (loginButtonSection1 == null) {
        break missingId;
      }

      id = R.id.login_container;
      ConstraintLayout loginContainer = root.findViewById(id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.login_edit_text;
      TextInputEditText loginEditText = root.findViewById(id);
      if (loginEditText == null) {
        break missingId;
      }

      id = R.id.login_fake_password_container;
      NoChangingBackgroundTextInputLayout loginFakePasswordContainer = root.findViewById(id);
      if (loginFakePasswordContainer == null) {
        break missingId;
      }

      id = R.id.login_header;
      ConstraintLayout loginHeader = root.findViewById(id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_info_2;
      AppCompatTextView loginInfo2 = root.findViewById(id);
      if (loginInfo2 == null) {
        break missingId;
      }

      id = R.id.login_password_container;
      NoChangingBackgroundTextInputLayout loginPasswordContainer = root.findViewById(id);
      if (loginPasswordContainer == null) {
        break missingId;
      }

      // The id keeps its mixed-case spelling as the generated R field name, so this reference must
      // match it exactly.
      id = R.id.login_PasswordEditText;
      TextInputEditText loginPasswordEditText = root.findViewById(id);
      if (loginPasswordEditText == null) {
        break missingId;
      }

      id = R.id.login_text_fake_input_layout;
      NoChangingBackgroundTextInputLayout loginTextFakeInputLayout = root.findViewById(id);
      if (loginTextFakeInputLayout == null) {
        break missingId;
      }

      id = R.id.login_text_input_layout;
      NoChangingBackgroundTextInputLayout loginTextInputLayout = root.findViewById(id);
      if (loginTextInputLayout == null) {
        break missingId;
      }

      id = R.id.logout_button;
      AppCompatTextView logoutButton = root.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.logout_button_section;
      ConstraintLayout logoutButtonSection = root.findViewById(id);
      if (logoutButtonSection == null) {
        break missingId;
      }

      id = R.id.logout_container;
      ConstraintLayout logoutContainer = root.findViewById(id);
      if (logoutContainer == null) {
        break missingId;
      }

      id = R.id.logout_info;
      AppCompatTextView logoutInfo = root.findViewById(id);
      if (logoutInfo == null) {
        break missingId;
      }

      id = R.id.logout_login_info;
      AppCompatTextView logoutLoginInfo = root.findViewById(id);
      if (logoutLoginInfo == null) {
        break missingId;
      }

      id = R.id.remind_password;
      AppCompatTextView remindPassword = root.findViewById(id);
      if (remindPassword == null) {
        break missingId;
      }

      // findViewById returns the first matching view under root, so a generic id such as title
      // binds correctly only while it stays unique in this layout.
      id = R.id.title;
      AppCompatTextView title = root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The cast requires a ConstraintLayout
      // top element.
      return new LoginFullscreenBinding((ConstraintLayout) root, blockingView, bottomSpace,
          closeButton, loginButton, loginButtonSection1, loginContainer, loginEditText,
          loginFakePasswordContainer, loginHeader, loginInfo2, loginPasswordContainer,
          loginPasswordEditText, loginTextFakeInputLayout, loginTextInputLayout, logoutButton,
          logoutButtonSection, logoutContainer, logoutInfo, logoutLoginInfo, remindPassword, title);
    }
    // For example, if remind_password is absent, all earlier lookups pass, id is
    // R.id.remind_password, and the message ends with its full name of the form
    // package:id/remind_password.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
