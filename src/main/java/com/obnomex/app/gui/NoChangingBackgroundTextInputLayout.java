/*
 * Saves the EditText background's color filter before TextInputLayout updates its error or
 * drawable state and puts it back afterward, so those updates never leave a different filter in
 * place.
 */
package com.obnomex.app.gui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps the color filter of the edit text background when the error or drawable state changes.
 */
public class NoChangingBackgroundTextInputLayout extends TextInputLayout {

    /**
     * Returns null when getEditText() or its background is missing; a null filter is later restored as null.
     */
    private ColorFilter getBackgroundColorFilter() {
        ColorFilter colorFilter;
        // Without an EditText or a background there is nothing to read, and the matching restore
        // does nothing either.
        if (this.getEditText() != null && this.getEditText().getBackground() != null) {
            colorFilter = DrawableCompat.getColorFilter(this.getEditText().getBackground());
        } else {
            colorFilter = null;
        }

        return colorFilter;
    }

    private void setBackgroundColorFilter(ColorFilter filter) {
        if (this.getEditText() != null && this.getEditText().getBackground() != null) {
            // Restoring null removes any filter that super applied in the meantime.
            this.getEditText().getBackground().setColorFilter(filter);
        }

    }

    @Override
    public void setError(CharSequence error) {
        // Read before super.setError, so the filter from before the error change is the one that
        // gets restored.
        ColorFilter colorFilter = this.getBackgroundColorFilter();
        super.setError(error);
        this.setBackgroundColorFilter(colorFilter);
    }

    @Override
    protected void drawableStateChanged() {
        // Same save and restore around every drawable state change, such as focus or press.
        ColorFilter colorFilter = this.getBackgroundColorFilter();
        super.drawableStateChanged();
        this.setBackgroundColorFilter(colorFilter);
    }

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
