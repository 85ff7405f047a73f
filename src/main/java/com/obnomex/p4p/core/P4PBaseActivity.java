/*
 * Base class for the app's activities; its one addition treats a smallest screen width of 600 dp
 * or more as a tablet.
 */
package com.obnomex.p4p.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activities: the engine keeps the current one for its dialogs and navigation
 * (AppSessionTracker).
 */
public class P4PBaseActivity extends AppCompatActivity {
	/** Tablet layouts need the room, so they follow the screen, not the device's make. */
	public boolean isTabletUi() {
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
