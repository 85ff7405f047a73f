/*
 * Holds the framework attribute arrays that code passes to obtainStyledAttributes; a value is read
 * back at the index its attribute has in the array, so the order of the entries matters.
 */
package app.common.res;

/**
 * Attribute sets read in code; a layout sets the values with the framework attributes named here
 * (obtainStyledAttributes wants them in ascending order).
 */
public final class Styleables {
	private Styleables() {
	}

	/** GridAutofitLayoutManager: index 3 is the column width (android:columnWidth). */
	public static final int[] GRID_AUTOFIT = {
			android.R.attr.orientation,
			android.R.attr.clipToPadding,
			android.R.attr.descendantFocusability,
			android.R.attr.columnWidth,
	};
}
