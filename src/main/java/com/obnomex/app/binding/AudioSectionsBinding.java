/*
 * Inflates the audio sections screen layout, checks that seven views are present by ID, and keeps
 * the root, the two recycler views and the close button for callers. The constructor is private,
 * so the static inflate is the only way to build an instance. It looks the views up in a fixed
 * order and stops at the first one it cannot find. The scroll container, the header and both
 * titles are never stored, but inflation still fails if any of them is absent.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import de.zeit.print.android.R;

public final class AudioSectionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView audioSectionsRessorts;

  @NonNull
  public final RecyclerView audioSectionsSections;

  @NonNull
  public final ImageView closeButton;

  /**
   * Takes all seven looked-up views but keeps only three of them in fields, so the scroll
   * container, header and titles cannot be reached through the binding after this call.
   */
  private AudioSectionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView audioSectionsContentScroll,
      @NonNull FrameLayout audioSectionsHeader, @NonNull RecyclerView audioSectionsRessorts,
      @NonNull AppCompatTextView audioSectionsRessortsTitle,
      @NonNull RecyclerView audioSectionsSections, @NonNull AppCompatTextView audioSectionsTitle,
      @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.audioSectionsRessorts = audioSectionsRessorts;
    this.audioSectionsSections = audioSectionsSections;
    this.closeButton = closeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false gives the root layout params suited to the parent
    // without adding it yet. Adding happens just below, only when asked. With attachToParent true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_audio_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The ID is set before each lookup. After a break it still holds the ID of the first view that
    // was not found, and the message below names that view.
    int id;
    missingId: {
      id = R.id.audio_sections_content_scroll;
      NestedScrollView audioSectionsContentScroll = (NestedScrollView) root.findViewById(id);
      if (audioSectionsContentScroll == null) {
        break missingId;
      }

      id = R.id.audio_sections_header;
      FrameLayout audioSectionsHeader = (FrameLayout) root.findViewById(id);
      if (audioSectionsHeader == null) {
        break missingId;
      }

      id = R.id.audio_sections_ressorts;
      RecyclerView audioSectionsRessorts = (RecyclerView) root.findViewById(id);
      if (audioSectionsRessorts == null) {
        break missingId;
      }

      id = R.id.audio_sections_ressorts_title;
      AppCompatTextView audioSectionsRessortsTitle = (AppCompatTextView) root.findViewById(id);
      if (audioSectionsRessortsTitle == null) {
        break missingId;
      }

      id = R.id.audio_sections_sections;
      RecyclerView audioSectionsSections = (RecyclerView) root.findViewById(id);
      if (audioSectionsSections == null) {
        break missingId;
      }

      id = R.id.audio_sections_title;
      AppCompatTextView audioSectionsTitle = (AppCompatTextView) root.findViewById(id);
      if (audioSectionsTitle == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout. Any other root type
      // raises ClassCastException here instead of the missing-view error.
      return new AudioSectionsBinding((ConstraintLayout) root, audioSectionsContentScroll,
          audioSectionsHeader, audioSectionsRessorts, audioSectionsRessortsTitle,
          audioSectionsSections, audioSectionsTitle, closeButton);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name,
    // so the exception text says which view is missing rather than showing a bare integer.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
