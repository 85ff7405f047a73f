/*
 * Fills the container with one marker view per page from the listener, replacing its earlier
 * children, and keeps only the current page's marker selected. Taps go back to the listener, which
 * decides whether to call setPage.
 */
package com.obnomex.util.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of page markers: one view per page from the listener, the current one selected; tapping a
 * marker asks the listener to show its page.
 */
public class PageControl {

	public interface PageControlListener {
		View createPageItemView(int pageNo);

		void setCurrentPage(int pageNo);
	}

	private final ViewGroup container;

	public PageControl(ViewGroup container, PageControlListener listener, int count) {
		this.container = container;
		container.removeAllViews();
		for (int i = 0; i < count; i++) {
			final int page = i;
			View v = listener.createPageItemView(i);
			v.setOnClickListener(x -> listener.setCurrentPage(page));
			container.addView(v);
		}
		setPage(0, false);
	}

	/** Selects the page's marker; markers have no animation of their own, so animate is not used. */
	public void setPage(int page, boolean animate) {
		// A page outside 0..count-1 leaves every marker unselected.
		for (int i = 0; i < container.getChildCount(); i++)
			container.getChildAt(i).setSelected(i == page);
	}
}
