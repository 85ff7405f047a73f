/*
 * Inflates the fragment_menu layout, rooted in a NestedScrollView, and exposes its buttons,
 * switches, texts and font size seek bar as final fields. The static inflate method is the sole
 * builder: it inflates the layout, optionally adds the root to a parent, then resolves twenty-nine
 * required ids in sequence. Only when all of them are found does it cast the root and call the
 * private constructor; the first missing id ends the sequence with a NullPointerException naming
 * it. getRoot returns the scroll view for display.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.warkiz.widget.IndicatorSeekBar;

import de.zeit.print.android.R;

public final class MenuBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView archiveButton;

  @NonNull
  public final AppCompatTextView deleteAllIssuesButton;

  @NonNull
  public final AppCompatTextView helpFeedbackButton;

  @NonNull
  public final AppCompatTextView helpQuestionButton;

  @NonNull
  public final AppCompatTextView helpTutorialButton;

  @NonNull
  public final AppCompatTextView impressumButton;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final AppCompatTextView privacyButton;

  /**
   * A SwitchCompat, so the layout's view at this id must be that class or a subclass; findViewById
   * casts to the declared type, and a mismatch throws ClassCastException in inflate rather than
   * being reported as a missing view.
   */
  @NonNull
  public final SwitchCompat pushSwitch;

  @NonNull
  public final AppCompatTextView restorePurchasesButton;

  @NonNull
  public final AppCompatTextView pushSwitchText;

  @NonNull
  public final AppCompatTextView sdCardButton;

  @NonNull
  public final AppCompatTextView termsAndConditionsButton;

  @NonNull
  public final SwitchCompat trackingSwitch;

  /**
   * Declared as IndicatorSeekBar from the imported widget library, so the font size control in the
   * layout must use that class for the typed lookup in inflate to succeed.
   */
  @NonNull
  public final IndicatorSeekBar fontSizeSeekBar;

  @NonNull
  public final ConstraintLayout sdCardButtonContainer;

  /**
   * Called only from inflate once all twenty-nine views have been found, so each field it sets is
   * non-null as annotated. Its parameters are matched by position, not by name.
   */
  private MenuBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatTextView archiveButton,
      @NonNull AppCompatTextView deleteAllIssuesButton,
      @NonNull AppCompatTextView helpFeedbackButton, @NonNull AppCompatTextView helpQuestionButton,
      @NonNull AppCompatTextView helpTutorialButton, @NonNull AppCompatTextView impressumButton,
      @NonNull AppCompatTextView loginButton, @NonNull AppCompatTextView privacyButton,
      @NonNull SwitchCompat pushSwitch, @NonNull AppCompatTextView pushSwitchText,
      @NonNull AppCompatTextView restorePurchasesButton, @NonNull AppCompatTextView sdCardButton,
      @NonNull ConstraintLayout menuButtonSection3,
      @NonNull ConstraintLayout menuButtonSection4,
      @NonNull ConstraintLayout menuButtonSection5,
      @NonNull AppCompatTextView termsAndConditionsButton,
      @NonNull SwitchCompat trackingSwitch,
      @NonNull AppCompatTextView trackingSwitchText,
      @NonNull ConstraintLayout menuButtonsSection1,
      @NonNull IndicatorSeekBar fontSizeSeekBar,
      @NonNull AppCompatTextView menuHeader,
      @NonNull ConstraintLayout menuSection2,
      @NonNull AppCompatTextView menuSectionTextSizeABig,
      @NonNull AppCompatTextView menuSectionTextSizeASmall,
      @NonNull AppCompatTextView menuSubHeaderHelp,
      @NonNull AppCompatTextView menuSubHeaderMandatory,
      @NonNull AppCompatTextView menuSubHeaderSettings,
      @NonNull AppCompatTextView menuSubHeaderTextSize,
      @NonNull ConstraintLayout sdCardButtonContainer) {
    this.rootView = rootView;
    this.archiveButton = archiveButton;
    this.deleteAllIssuesButton = deleteAllIssuesButton;
    this.helpFeedbackButton = helpFeedbackButton;
    this.helpQuestionButton = helpQuestionButton;
    this.helpTutorialButton = helpTutorialButton;
    this.impressumButton = impressumButton;
    this.loginButton = loginButton;
    this.privacyButton = privacyButton;
    this.pushSwitch = pushSwitch;
    this.pushSwitchText = pushSwitchText;
    this.restorePurchasesButton = restorePurchasesButton;
    this.sdCardButton = sdCardButton;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.trackingSwitch = trackingSwitch;
    this.fontSizeSeekBar = fontSizeSeekBar;
    this.sdCardButtonContainer = sdCardButtonContainer;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attach false lets parent build layout params for the root's layout
    // attributes without adding it; the root is added by hand below only when requested. A null
    // parent works only with attachToParent false, since addView is called on parent otherwise.
    View rootView = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Looks up each required view in turn and stops at the first one that is missing.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below, with id
    // still set to the lookup that failed. The lookups run in the alphabetical order of the id
    // names, so when menu_button_login and menu_header are both missing, menu_button_login is the
    // one reported.
    missingId: {
      id = R.id.menu_button_archive;
      AppCompatTextView archiveButton = rootView.findViewById(id);
      if (archiveButton == null) {
        break missingId;
      }

      id = R.id.menu_button_delete_all_issue;
      AppCompatTextView deleteAllIssuesButton = rootView.findViewById(id);
      if (deleteAllIssuesButton == null) {
        break missingId;
      }

      id = R.id.menu_button_help_feedback;
      AppCompatTextView helpFeedbackButton = rootView.findViewById(id);
      if (helpFeedbackButton == null) {
        break missingId;
      }

      id = R.id.menu_button_help_question;
      AppCompatTextView helpQuestionButton = rootView.findViewById(id);
      if (helpQuestionButton == null) {
        break missingId;
      }

      id = R.id.menu_button_help_tutorial;
      AppCompatTextView helpTutorialButton = rootView.findViewById(id);
      if (helpTutorialButton == null) {
        break missingId;
      }

      id = R.id.menu_button_impressum;
      AppCompatTextView impressumButton = rootView.findViewById(id);
      if (impressumButton == null) {
        break missingId;
      }

      id = R.id.menu_button_login;
      AppCompatTextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.menu_button_privacy;
      AppCompatTextView privacyButton = rootView.findViewById(id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.menu_button_push_switch;
      SwitchCompat pushSwitch = rootView.findViewById(id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.menu_button_push_switch_text;
      AppCompatTextView pushSwitchText = rootView.findViewById(id);
      if (pushSwitchText == null) {
        break missingId;
      }

      id = R.id.menu_button_restore_purchases;
      AppCompatTextView restorePurchasesButton = rootView.findViewById(id);
      if (restorePurchasesButton == null) {
        break missingId;
      }

      id = R.id.menu_button_sd_card;
      AppCompatTextView sdCardButton = rootView.findViewById(id);
      if (sdCardButton == null) {
        break missingId;
      }

      id = R.id.menu_button_section_3;
      ConstraintLayout menuButtonSection3 = rootView.findViewById(id);
      if (menuButtonSection3 == null) {
        break missingId;
      }

      id = R.id.menu_button_section_4;
      ConstraintLayout menuButtonSection4 = rootView.findViewById(id);
      if (menuButtonSection4 == null) {
        break missingId;
      }

      id = R.id.menu_button_section_5;
      ConstraintLayout menuButtonSection5 = rootView.findViewById(id);
      if (menuButtonSection5 == null) {
        break missingId;
      }

      id = R.id.menu_button_terms_and_conditions;
      AppCompatTextView termsAndConditionsButton = rootView.findViewById(id);
      if (termsAndConditionsButton == null) {
        break missingId;
      }

      id = R.id.menu_button_tracking_switch;
      SwitchCompat trackingSwitch = rootView.findViewById(id);
      if (trackingSwitch == null) {
        break missingId;
      }

      id = R.id.menu_button_tracking_switch_text;
      AppCompatTextView trackingSwitchText = rootView.findViewById(id);
      if (trackingSwitchText == null) {
        break missingId;
      }

      id = R.id.menu_buttons_section_1;
      ConstraintLayout menuButtonsSection1 = rootView.findViewById(id);
      if (menuButtonsSection1 == null) {
        break missingId;
      }

      id = R.id.menu_font_size_seekbar;
      IndicatorSeekBar fontSizeSeekBar = rootView.findViewById(id);
      if (fontSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.menu_header;
      AppCompatTextView menuHeader = rootView.findViewById(id);
      if (menuHeader == null) {
        break missingId;
      }

      id = R.id.menu_section_2;
      ConstraintLayout menuSection2 = rootView.findViewById(id);
      if (menuSection2 == null) {
        break missingId;
      }

      id = R.id.menu_section_text_size_a_big;
      AppCompatTextView menuSectionTextSizeABig = rootView.findViewById(id);
      if (menuSectionTextSizeABig == null) {
        break missingId;
      }

      id = R.id.menu_section_text_size_a_small;
      AppCompatTextView menuSectionTextSizeASmall = rootView.findViewById(id);
      if (menuSectionTextSizeASmall == null) {
        break missingId;
      }

      id = R.id.menu_sub_header_help;
      AppCompatTextView menuSubHeaderHelp = rootView.findViewById(id);
      if (menuSubHeaderHelp == null) {
        break missingId;
      }

      id = R.id.menu_sub_header_mandatory;
      AppCompatTextView menuSubHeaderMandatory = rootView.findViewById(id);
      if (menuSubHeaderMandatory == null) {
        break missingId;
      }

      id = R.id.menu_sub_header_settings;
      AppCompatTextView menuSubHeaderSettings = rootView.findViewById(id);
      if (menuSubHeaderSettings == null) {
        break missingId;
      }

      id = R.id.menu_sub_header_text_size;
      AppCompatTextView menuSubHeaderTextSize = rootView.findViewById(id);
      if (menuSubHeaderTextSize == null) {
        break missingId;
      }

      // sd_card_button_container is the only id here without the menu_ prefix and sorts last, so
      // it is checked after every menu view.
      id = R.id.sd_card_button_container;
      ConstraintLayout sdCardButtonContainer = rootView.findViewById(id);
      if (sdCardButtonContainer == null) {
        break missingId;
      }

      // Arguments are passed by position and many share the AppCompatTextView type, so swapping
      // two of them here or in the constructor's parameter list would still compile but wire one
      // field to another view. The NestedScrollView cast runs only after all lookups succeed.
      return new MenuBinding((NestedScrollView) rootView, archiveButton, deleteAllIssuesButton,
          helpFeedbackButton, helpQuestionButton, helpTutorialButton, impressumButton,
          loginButton, privacyButton, pushSwitch, pushSwitchText, restorePurchasesButton,
          sdCardButton, menuButtonSection3, menuButtonSection4, menuButtonSection5,
          termsAndConditionsButton, trackingSwitch, trackingSwitchText, menuButtonsSection1, fontSizeSeekBar,
          menuHeader, menuSection2, menuSectionTextSizeABig, menuSectionTextSizeASmall,
          menuSubHeaderHelp, menuSubHeaderMandatory, menuSubHeaderSettings, menuSubHeaderTextSize, sdCardButtonContainer);
    }
    // Turns the numeric id into its full resource name, for example one ending in
    // id/menu_font_size_seekbar when the seek bar is absent, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers either get a binding with every field set or no
    // binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
