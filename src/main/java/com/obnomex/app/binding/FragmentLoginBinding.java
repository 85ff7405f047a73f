/*
 * Inflates the login screen layout and collects its sign-in controls: back and close actions, user
 * name and password fields with their input layouts, two info texts, the login and
 * password-reminder actions, and a blocking view. inflate checks sixteen IDs in a fixed order and
 * throws a NullPointerException naming the first one missing. Eleven views plus the root are
 * exposed as fields; the rest are only required to exist. The layout's root must be a
 * ConstraintLayout.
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

import com.google.android.material.textfield.TextInputEditText;
import com.obnomex.app.gui.NoChangingBackgroundTextInputLayout;

import de.zeit.print.android.R;

public final class FragmentLoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout blockingView;

  @NonNull
  public final AppCompatTextView closeButton;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final TextInputEditText loginEditText;

  /**
   * Only this and loginTextFakeInputLayout are kept among the input layouts.
   * loginPasswordContainer and loginTextInputLayout are checked in inflate but not retained.
   */
  @NonNull
  public final NoChangingBackgroundTextInputLayout loginFakePasswordContainer;

  @NonNull
  public final AppCompatTextView loginInfo;

  @NonNull
  public final AppCompatTextView loginInfo2;

  @NonNull
  public final TextInputEditText loginPasswordEditText;

  @NonNull
  public final NoChangingBackgroundTextInputLayout loginTextFakeInputLayout;

  @NonNull
  public final AppCompatTextView remindPassword;

  /**
   * Parameters follow the lookup order in inflate. loginButtonSection1, loginPasswordContainer,
   * loginTextInputLayout, sectionsSeparator and title are accepted but not assigned.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull FrameLayout blockingView, @NonNull AppCompatTextView closeButton,
      @NonNull AppCompatTextView loginButton,
      @NonNull ConstraintLayout loginButtonSection1,
      @NonNull TextInputEditText loginEditText,
      @NonNull NoChangingBackgroundTextInputLayout loginFakePasswordContainer,
      @NonNull AppCompatTextView loginInfo, @NonNull AppCompatTextView loginInfo2,
      @NonNull NoChangingBackgroundTextInputLayout loginPasswordContainer,
      @NonNull TextInputEditText loginPasswordEditText,
      @NonNull NoChangingBackgroundTextInputLayout loginTextFakeInputLayout,
      @NonNull NoChangingBackgroundTextInputLayout loginTextInputLayout,
      @NonNull AppCompatTextView remindPassword, @NonNull View sectionsSeparator,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blockingView = blockingView;
    this.closeButton = closeButton;
    this.loginButton = loginButton;
    this.loginEditText = loginEditText;
    this.loginFakePasswordContainer = loginFakePasswordContainer;
    this.loginInfo = loginInfo;
    this.loginInfo2 = loginInfo2;
    this.loginPasswordEditText = loginPasswordEditText;
    this.loginTextFakeInputLayout = loginTextFakeInputLayout;
    this.remindPassword = remindPassword;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is the layout itself. addView follows only
    // when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Holds the most recent ID tried, so after a break the throw names exactly the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = (ImageView) root.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blocking_view;
      FrameLayout blockingView = (FrameLayout) root.findViewById(id);
      if (blockingView == null) {
        break missingId;
      }

      // In this layout close_button is a text view, while the same ID is cast to ImageView
      // elsewhere. Each binding casts to the type its own layout declares.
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

      id = R.id.login_button_section_1;
      ConstraintLayout loginButtonSection1 = (ConstraintLayout) root.findViewById(id);
      if (loginButtonSection1 == null) {
        break missingId;
      }

      id = R.id.login_edit_text;
      TextInputEditText loginEditText = (TextInputEditText) root.findViewById(id);
      if (loginEditText == null) {
        break missingId;
      }

      id = R.id.login_fake_password_container;
      // The cast requires the app's NoChangingBackgroundTextInputLayout. A plain TextInputLayout
      // under this ID would throw ClassCastException instead of reporting a missing view.
      NoChangingBackgroundTextInputLayout loginFakePasswordContainer = (NoChangingBackgroundTextInputLayout) root.findViewById(id);
      if (loginFakePasswordContainer == null) {
        break missingId;
      }

      id = R.id.login_info;
      AppCompatTextView loginInfo = (AppCompatTextView) root.findViewById(id);
      if (loginInfo == null) {
        break missingId;
      }

      id = R.id.login_info_2;
      AppCompatTextView loginInfo2 = (AppCompatTextView) root.findViewById(id);
      if (loginInfo2 == null) {
        break missingId;
      }

      id = R.id.login_password_container;
      NoChangingBackgroundTextInputLayout loginPasswordContainer = (NoChangingBackgroundTextInputLayout) root.findViewById(id);
      if (loginPasswordContainer == null) {
        break missingId;
      }

      // The ID login_PasswordEditText is mixed case and must match the layout exactly.
      id = R.id.login_PasswordEditText;
      TextInputEditText loginPasswordEditText = (TextInputEditText) root.findViewById(id);
      if (loginPasswordEditText == null) {
        break missingId;
      }

      id = R.id.login_text_fake_input_layout;
      NoChangingBackgroundTextInputLayout loginTextFakeInputLayout = (NoChangingBackgroundTextInputLayout) root.findViewById(id);
      if (loginTextFakeInputLayout == null) {
        break missingId;
      }

      id = R.id.login_text_input_layout;
      NoChangingBackgroundTextInputLayout loginTextInputLayout = (NoChangingBackgroundTextInputLayout) root.findViewById(id);
      if (loginTextInputLayout == null) {
        break missingId;
      }

      id = R.id.remind_password;
      AppCompatTextView remindPassword = (AppCompatTextView) root.findViewById(id);
      if (remindPassword == null) {
        break missingId;
      }

      // Fetched as a plain View with no cast, so any view type passes; only its presence is
      // checked.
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

      // Casting the root here, after all sixteen lookups, means a wrong root type is reported as
      // ClassCastException only once every child has been found.
      return new FragmentLoginBinding((ConstraintLayout) root, backButton, blockingView,
          closeButton, loginButton, loginButtonSection1, loginEditText, loginFakePasswordContainer,
          loginInfo, loginInfo2, loginPasswordContainer, loginPasswordEditText,
          loginTextFakeInputLayout, loginTextInputLayout, remindPassword, sectionsSeparator, title);
    }
    // For example, if the title is missing, the message ends in ":id/title", since id was last set
    // to R.id.title.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
