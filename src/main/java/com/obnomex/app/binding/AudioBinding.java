/*
 * Inflates the fragment_audio layout and gathers its views into final fields so callers can reach
 * them without repeated lookups. The constructor is private, so the static inflate method is the
 * only way to get an instance. It inflates the layout, optionally adds the root to a parent, and
 * resolves each required id in a fixed order. It then either returns a finished binding or throws
 * naming the first id it could not find.
 */
package com.obnomex.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class AudioBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView allIssuesButton;

  @NonNull
  public final AppCompatTextView allSectionsButton;

  @NonNull
  public final RecyclerView issuesList;

  @NonNull
  public final RecyclerView sectionsList;

  private AudioBinding(@NonNull View rootView, @NonNull AppCompatTextView allIssuesButton,
      @NonNull AppCompatTextView allSectionsButton, @NonNull AppCompatTextView audioHeader,
      @NonNull RecyclerView issuesList, @NonNull RecyclerView sectionsList,
      @NonNull AppCompatTextView sectionsHeader,
      @NonNull ConstraintLayout sectionsLayout, @Nullable FrameLayout frameLayout) {
    this.rootView = rootView;
    this.allIssuesButton = allIssuesButton;
    this.allSectionsButton = allSectionsButton;
    this.issuesList = issuesList;
    this.sectionsList = sectionsList;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent generate layout params for the root's
    // layout attributes without adding it yet; attaching is done by hand below. parent may be null
    // only when attachToParent is false, because addView is called on it when the flag is true.
    View rootView = inflater.inflate(R.layout.fragment_audio, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Looks up each required view in turn and stops at the first one that is missing.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.audio_all_issues;
      AppCompatTextView allIssuesButton = rootView.findViewById(id);
      if (allIssuesButton == null) {
        break missingId;
      }

      id = R.id.audio_all_sections;
      AppCompatTextView allSectionsButton = rootView.findViewById(id);
      if (allSectionsButton == null) {
        break missingId;
      }

      id = R.id.audio_header;
      AppCompatTextView audioHeader = rootView.findViewById(id);
      if (audioHeader == null) {
        break missingId;
      }

      id = R.id.audio_issues;
      RecyclerView issuesList = rootView.findViewById(id);
      if (issuesList == null) {
        break missingId;
      }

      id = R.id.audio_sections;
      RecyclerView sectionsList = rootView.findViewById(id);
      if (sectionsList == null) {
        break missingId;
      }

      id = R.id.audio_sections_header;
      AppCompatTextView sectionsHeader = rootView.findViewById(id);
      if (sectionsHeader == null) {
        break missingId;
      }

      id = R.id.audio_sections_layout;
      ConstraintLayout sectionsLayout = rootView.findViewById(id);
      if (sectionsLayout == null) {
        break missingId;
      }

      // Not present in every layout variant, so it may be null.
      FrameLayout frameLayout = rootView.findViewById(R.id.frameLayout);

      return new AudioBinding(rootView, allIssuesButton, allSectionsButton, audioHeader, issuesList,
          sectionsList, sectionsHeader, sectionsLayout, frameLayout);
    }
    // Turns the numeric id into its full resource name, so a missing audio_sections view gives a
    // message ending in id/audio_sections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
