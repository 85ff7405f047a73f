package com.obnomex.app.issue;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Enlarges the touch area of a view to a minimum size through its parent's touch delegate
 */
public final class TouchAreaExpander implements Runnable {
	public final View view;
	public final View parentView;
	public final int horizontalDp;
	public final int verticalDp;

	/**
	 * TouchAreaExpander
	 *
	 * @param view         The View whose touch area you want to change
	 * @param parentView   The parent view of the provided view
	 * @param horizontalDp The minimum width to use for the increased touchable area
	 * @param verticalDp   The minimum height to use for the increased touchable area
	 */
	public TouchAreaExpander(View view, View parentView, int horizontalDp, int verticalDp) {
		this.view = view;
		this.parentView = parentView;
		this.horizontalDp = horizontalDp;
		this.verticalDp = verticalDp;
	}

	@Override
	public final void run() {
		// Needs the view laid out: before layout the hit rect is empty, and the whole minimum is
		// added around it.
		View $this$increaseMinClickArea = this.view;
		Intrinsics.checkNotNullParameter($this$increaseMinClickArea, "$this_increaseMinClickArea");
        Rect rect = new Rect();
        $this$increaseMinClickArea.getHitRect(rect);
		TouchDelegate explistingTouchDelegate = parentView.getTouchDelegate();
        // Reusing an existing group keeps delegates added for sibling views; any other delegate is
        // replaced.
        TouchDelegateGroup touchDelegateGroup = explistingTouchDelegate != null && explistingTouchDelegate instanceof TouchDelegateGroup ? (TouchDelegateGroup)explistingTouchDelegate : new TouchDelegateGroup(parentView);
		// densityDpi / 160 is pixels per dp: 48 dp at 480 dpi gives 144 px.
		float minWidth = (float)horizontalDp * ((float)$this$increaseMinClickArea.getContext().getResources().getDisplayMetrics().densityDpi / 160.0f);
        float minHeight = (float)verticalDp * ((float)$this$increaseMinClickArea.getContext().getResources().getDisplayMetrics().densityDpi / 160.0f);
        // Half the shortfall goes on each side, truncated: a 144 px minimum and a 100 px wide view
        // give 22 px per side.
        Integer extraX = rect.width() < minWidth ? (int) ((minWidth - rect.width()) / 2) : null;
        Integer extraY = rect.height() < minHeight ? (int) ((minHeight - rect.height()) / 2) : null;
		if (extraX != null || extraY != null) {
			Rect extendedRect = new Rect();
			$this$increaseMinClickArea.getHitRect(extendedRect);
			if (extraX != null) {
				extendedRect.left -= extraX;
				extendedRect.right += extraX;
			}
			if (extraY != null) {
				extendedRect.top -= extraY;
				extendedRect.bottom += extraY;
			}
			touchDelegateGroup.addDelegate(new TouchDelegate(extendedRect, $this$increaseMinClickArea));
		}
        // Set even when nothing was added, so an empty group still replaces a plain delegate.
        parentView.setTouchDelegate((TouchDelegate)touchDelegateGroup);
	}
}
