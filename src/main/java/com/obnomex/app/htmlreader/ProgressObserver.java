/*
 * Shows or hides the fragment's ppdProgressBar according to each observed Integer progress value.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

public final class ProgressObserver implements Observer {

    @NotNull
    public final HtmlReaderFragment2 fragment;


    public ProgressObserver(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onChanged(Object value) {
        HtmlReaderFragment2 fragment = this.fragment;
        // A value that is not an Integer throws ClassCastException; null is handled below.
        Integer it = (Integer) value;
        // Progress is shown only while loading is running (-1 and 100 mean idle/finished)
        if (it != null && it.intValue() != -1 && it.intValue() != 100) {
            // For example, 45 shows the bar at 45, while null, -1, 100 or 150 fall through and
            // hide it.
            if (it.intValue() <= 100) {
                // 0 is View.VISIBLE.
                fragment.getBinding().ppdProgressBar.setVisibility(0);
                fragment.getBinding().ppdProgressBar.setProgress(it.intValue());
                // Returns early so that the hide step below is skipped.
                return;
            }
        }
        // 8 is View.GONE.
        fragment.getBinding().ppdProgressBar.setVisibility(8);
    }
}
