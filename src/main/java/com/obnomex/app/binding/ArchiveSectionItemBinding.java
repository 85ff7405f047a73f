/*
 * Binds an already inflated archive section item, whose root must be a ConstraintLayout, to typed
 * references for two cover images and a flip button. The static bind method resolves each child by
 * id, and the private constructor only stores what bind found, so bind is the only way shown to
 * get an instance. A lookup that returns null ends the labeled block and turns into a
 * NullPointerException naming the missing id.
 */
package com.obnomex.app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import de.zeit.print.android.R;

public final class ArchiveSectionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView archiveSectionItemAltCover;

  @NonNull
  public final ShapeableImageView archiveSectionItemCover;

  @NonNull
  public final ImageButton flipCoverButton;

  private ArchiveSectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView archiveSectionItemAltCover,
      @NonNull ShapeableImageView archiveSectionItemCover, @NonNull ImageButton flipCoverButton) {
    this.rootView = rootView;
    this.archiveSectionItemAltCover = archiveSectionItemAltCover;
    this.archiveSectionItemCover = archiveSectionItemCover;
    this.flipCoverButton = flipCoverButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding only when all three children exist; the root is cast last, so a root that is
   * not a ConstraintLayout throws ClassCastException after the lookups have succeeded.
   */
  @NonNull
  public static ArchiveSectionItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one leaves its id for the error.
    int id;
    missingId: {
      id = R.id.archive_section_item_alt_cover;
      ShapeableImageView archiveSectionItemAltCover = rootView.findViewById(id);
      if (archiveSectionItemAltCover == null) {
        break missingId;
      }

      id = R.id.archive_section_item_cover;
      ShapeableImageView archiveSectionItemCover = rootView.findViewById(id);
      if (archiveSectionItemCover == null) {
        break missingId;
      }

      id = R.id.flip_cover_button;
      ImageButton flipCoverButton = rootView.findViewById(id);
      if (flipCoverButton == null) {
        break missingId;
      }

      return new ArchiveSectionItemBinding((ConstraintLayout) rootView, archiveSectionItemAltCover,
          archiveSectionItemCover, flipCoverButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
