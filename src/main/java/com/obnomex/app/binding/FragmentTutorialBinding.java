/*
 * Binds the tutorial screen built from R.layout.fragment_tutorial. It is a RelativeLayout root
 * with close and next text buttons, a bottom bar, a TabLayout, a ViewPager2 and a loading overlay.
 * inflate creates the view, optionally adds it to a parent, checks six ids in order, and throws a
 * NullPointerException that names the first one missing. On success, each of the five public
 * fields holds its view, and the root is reached through getRoot.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.zeit.print.android.R;

public final class FragmentTutorialBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView closeButton;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final AppCompatTextView nextButton;

  /**
   * The tab strip and the pager are returned unlinked, and no adapter is set; connecting them is
   * left to the caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView closeButton, @NonNull FrameLayout loadingContainer,
      @NonNull AppCompatTextView nextButton, @NonNull ConstraintLayout tutorialBottom,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loadingContainer = loadingContainer;
    this.nextButton = nextButton;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated view itself is returned and a non-null parent only
    // provides layout parameters; attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Holds the id being checked, so after a break the message can name exactly the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatTextView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = root.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.next_button;
      AppCompatTextView nextButton = root.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.tutorial_bottom;
      ConstraintLayout tutorialBottom = root.findViewById(id);
      if (tutorialBottom == null) {
        break missingId;
      }

      id = R.id.tutorial_tab_layout;
      TabLayout tabLayout = root.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_viewpager;
      ViewPager2 viewPager = root.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout's top element must be a RelativeLayout; any other type throws
      // ClassCastException here after all six lookups succeed.
      return new FragmentTutorialBinding((RelativeLayout) root, closeButton, loadingContainer,
          nextButton, tutorialBottom, tabLayout, viewPager);
    }
    // For example, a layout lacking tutorial_viewpager passes the first five checks and fails with
    // a message ending in that entry name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
