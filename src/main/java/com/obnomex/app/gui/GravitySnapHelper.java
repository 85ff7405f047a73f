package com.obnomex.app.gui;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.Locale;

/**
 * A basic snap helper that uses a layout gravity
 * to determine whether the view should be snapped to
 * start or end
 */
public class GravitySnapHelper extends LinearSnapHelper {


    private RecyclerView recyclerView;
    private OrientationHelper verticalHelper;
	private OrientationHelper horizontalHelper;
	private int gravity;
	private boolean rtl;
	private boolean scrolling = false;
	private boolean fromEnd = false;
	/**
	 * Milliseconds per inch for smooth snaps, divided by densityDpi in calculateSpeedPerPixel.
	 */
	private float flingSpeed = 100f;
	// Maximum fling distance in pixels, -1 if unset
	private int targetPosition = -1;
	// Maximum fling distance as a fraction of the RecyclerView size, -1 if unset
	private float maxFlingFraction = -1;

	private RecyclerView.OnScrollListener scrollListener =
			new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					// 0 is the idle state
					scrolling = newState != 0;
				}
			};

	/**
	 * Adapter position of the last view found by findSnapView, or -1 when none was found.
	 */
	private int snapPosition;


	/**
	 * Constructor for the GravitySnapHelper.
	 * @param gravity START, END, TOP, BOTTOM or CENTER indicating the section of the item
	 *                that it should snap to
	 */
	public GravitySnapHelper(int gravity) {

    	// Only these five single constants pass; combined values such as START | TOP are rejected.
    	if(gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.TOP && gravity != Gravity.BOTTOM && gravity != Gravity.CENTER) {
    		throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP | CENTER constants");
		}

		this.gravity = gravity;

	}

	@Override
	public void attachToRecyclerView(RecyclerView recyclerView) {
		// Keeps scrollListener registered on one RecyclerView at a time.
		if (this.recyclerView != null) {
			// Detach the scroll listener from the previous RecyclerView
			this.recyclerView.removeOnScrollListener(scrollListener);
		}

		if (recyclerView != null) {
			recyclerView.setOnFlingListener(null);
			// rtl is computed only here and only for START or END; other gravities leave it false.
			if (gravity == Gravity.START || gravity == Gravity.END) {
				rtl = androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
						1;
			}
			recyclerView.addOnScrollListener(scrollListener);
			this.recyclerView = recyclerView;
		} else {
			this.recyclerView = null;
		}

		super.attachToRecyclerView(recyclerView);
	}

	@Override
	public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
			View targetView) {
		// CENTER uses the default distance calculation
		if (gravity == Gravity.CENTER) {
			return super.calculateDistanceToFinalSnap(layoutManager, targetView);
		}

		// out[0] is the horizontal distance and out[1] the vertical one; a layout manager that is
		// not linear gets {0, 0}, so no snap.
		int[] out = new int[2];
		if (!(layoutManager instanceof LinearLayoutManager)) {
			return out;
		}
		LinearLayoutManager linearLayoutManager =
				((LinearLayoutManager) layoutManager);

		if (linearLayoutManager.canScrollHorizontally()) {
			if ((rtl && gravity == Gravity.END) || (!rtl && gravity == Gravity.START)) {
				out[0] =
						distanceToEnd(targetView,
								getHorizontalHelper(linearLayoutManager));
			} else {
				out[0] = distanceToStart(targetView,
								getHorizontalHelper(linearLayoutManager));
			}
		} else if (linearLayoutManager.canScrollVertically()) {
			if(gravity == Gravity.TOP) {
				out[1] = distanceToEnd(targetView,
						getVerticalHelper(linearLayoutManager));
			} else {
				out[1] = distanceToStart(targetView, getVerticalHelper(linearLayoutManager));
			}
		}
		return out;
	}

	@Override
	public int[] calculateScrollDistance(int velocityX, int velocityY) {
		// Both helpers are created lazily by calculateDistanceToFinalSnap or findSnapView, so until the first snap
		// calculation the default fling is used.
		if (recyclerView != null && (horizontalHelper != null ||
				verticalHelper != null)) {
			// maxFlingFraction wins over targetPosition when both are set.
			if (targetPosition != -1 || maxFlingFraction != -1) {
				int[] out = new int[2];
				Scroller s =
						new Scroller(recyclerView.getContext(),
								new DecelerateInterpolator());

				int maxFlingTarget;

				// If we set a custom max fling fraction, calculate a max
				// fling distance using this value and the recyclerview size
				if (maxFlingFraction != -1) {
					int flingDistance = 0;
					if (horizontalHelper != null) {
						// A height of 800 and a fraction of 0.5 give 400, so the fling ends within
						// ±400 on both axes.
						flingDistance = (int) (recyclerView.getHeight() *
								maxFlingFraction);
					} else if (verticalHelper != null) {
						flingDistance = (int) (recyclerView.getWidth() *
								maxFlingFraction);
					} else {
						flingDistance = Integer.MAX_VALUE;
					}
					maxFlingTarget = flingDistance;

				} else {
					maxFlingTarget =
							targetPosition != -1 ? targetPosition : Integer.MAX_VALUE;
				}

				// Simulates the fling from the origin; its final clamped position becomes the
				// target offset.
				s.fling(0, 0, velocityX, velocityY, -maxFlingTarget, maxFlingTarget,
						-maxFlingTarget, maxFlingTarget);
				out[0] = s.getFinalX();
				out[1] = s.getFinalY();

				return out;
			}
		}

		return super.calculateScrollDistance(velocityX, velocityY);
	}

	@Override
	public RecyclerView.SmoothScroller createScroller(
			RecyclerView.LayoutManager layoutManager) {
		// Returns null for layout managers without scroll vectors, or once no RecyclerView is
		// attached.
		if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
			return null;
		}

		if (recyclerView == null) {
			return null;
		}

		return new LinearSmoothScroller(
				recyclerView.getContext()) {
			@Override
			protected void onTargetFound(View targetView,
					RecyclerView.State state,
					RecyclerView.SmoothScroller.Action action) {
				if (recyclerView == null ||
						recyclerView.getLayoutManager() == null) {
					return;
				}

				// Snap to start or end depending on gravity
				RecyclerView.LayoutManager layoutManager =
						recyclerView.getLayoutManager();
				int[] snapDistances =
						GravitySnapHelper.this.calculateDistanceToFinalSnap(layoutManager, targetView);
				int dx = snapDistances[0];
				int dy = snapDistances[1];
				final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
				// A time of 0 leaves the action unchanged.
				if (time > 0) {
					action.update(dx, dy, time, mDecelerateInterpolator);
				}
			}

			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				// Milliseconds per pixel: 100 at 480 dpi is about 0.21, so 1000 px take about 208
				// ms.
				return flingSpeed / displayMetrics
						.densityDpi;
			}
		};
	}

	@Override
	public View findSnapView(RecyclerView.LayoutManager layoutManager) {
		// Always passes snapToNearest as true, so nothing snaps while the list sits at the
		// relevant edge.
		return findSnapView(layoutManager, true);
	}

	/**
	 * @param snapToNearest If true, no view is returned while the list is already
	 *                      scrolled to the edge that the gravity snaps to.
	 * @return the view to snap to, or null
	 */
	public View findSnapView(RecyclerView.LayoutManager layoutManager, boolean snapToNearest) {
		View snapView;

		// TOP and BOTTOM map to START and END on the vertical helper; CENTER picks the helper from
		// canScrollHorizontally().
		switch (this.gravity) {
			case Gravity.CENTER:
				if (layoutManager.canScrollHorizontally()) {
					snapView = findEdgeSnapView(layoutManager, getHorizontalHelper(layoutManager), Gravity.CENTER, snapToNearest);
				} else {
					snapView = findEdgeSnapView(layoutManager, getVerticalHelper(layoutManager), Gravity.CENTER, snapToNearest);
				}
				break;
			case Gravity.TOP:
				snapView = findEdgeSnapView(layoutManager, getVerticalHelper(layoutManager), Gravity.START, snapToNearest);
				break;
			case Gravity.BOTTOM:
				snapView = findEdgeSnapView(layoutManager, getVerticalHelper(layoutManager), Gravity.END, snapToNearest);
				break;
			case Gravity.START:
				snapView = findEdgeSnapView(layoutManager, getHorizontalHelper(layoutManager), Gravity.START, snapToNearest);
				break;
			case Gravity.END:
				snapView = findEdgeSnapView(layoutManager, getHorizontalHelper(layoutManager), Gravity.END, snapToNearest);
				break;
			default:
				snapView = null;
		}

		if (snapView != null) {
			// Needs an attached recyclerView whenever a view is found.
			snapPosition = recyclerView.getChildAdapterPosition(snapView);
		} else {
			snapPosition = -1;
		}

		return snapView;
	}

	/**
	 * Finds the child view nearest to the gravity within a LinearLayoutManager
	 *
	 * @param lm             LinearLayoutManager
	 * @param helper         orientation helper for the scroll direction
	 * @param gravity        START, END or CENTER. Indicates to which side it should snap to.
	 * @param snapToNearest  If true, no view is returned while the list is already
	 *                       scrolled to the edge that the gravity snaps to.
	 * @return The view to be snapped
	 */
	private View findEdgeSnapView(RecyclerView.LayoutManager lm, OrientationHelper helper, int gravity, boolean snapToNearest) {

		int childCount = lm.getChildCount();
		// An empty list or a layout manager that is not linear yields no snap view.
		if (childCount == 0) {
			return null;
		}

		if (!(lm instanceof LinearLayoutManager)) {
			return null;
		}

		LinearLayoutManager layoutManager =
				(LinearLayoutManager) lm;

		// Nothing to snap while the list is already scrolled to its edge
		if (snapToNearest &&
				(((!layoutManager.getReverseLayout() && this.gravity == Gravity.START) ||
						(layoutManager.getReverseLayout() && this.gravity == Gravity.END) ||
						(!layoutManager.getReverseLayout() && this.gravity == Gravity.TOP) ||
						(layoutManager.getReverseLayout() && this.gravity == Gravity.BOTTOM)) ?
					layoutManager.findLastCompletelyVisibleItemPosition() ==
						layoutManager.getItemCount() - 1 : this.gravity == Gravity.CENTER ?
							layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
							:	layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
			return null;
		}

		int closestChildDistance = Integer.MAX_VALUE;
		View closestChild = null;

		// Find view closest to end gravity
		int center;
		// center is used only by the CENTER branch below.
		if (layoutManager.getClipToPadding()) {
			int startNew = helper.getStartAfterPadding();
			center = startNew + (helper.getTotalSpace() / 2);
		} else {
			center = helper.getEnd() / 2;
		}

		// In RTL, START and END swap sides.
		boolean gravityLeft = gravity == Gravity.START && !rtl || gravity == Gravity.END && rtl;
		boolean gravityRight = gravity == Gravity.START && rtl || gravity == Gravity.END && !rtl;
		for (int i = 0; i < layoutManager.getChildCount(); i++) {
			View child = layoutManager.getChildAt(i);
			int distance;

			if (gravityLeft) {
				if (!fromEnd) {
					distance = Math.abs(helper.getDecoratedStart(child));
				} else {
					distance = Math.abs(helper.getStartAfterPadding() - helper.getDecoratedStart(child));
				}
			} else if (gravityRight) {
				if (!fromEnd) {
					distance = Math.abs(helper.getDecoratedEnd(child) - helper.getEnd());
				} else {
					distance = Math.abs(helper.getEndAfterPadding() - helper.getDecoratedEnd(child));
				}
			} else {
				int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
				distance = Math.abs(childCenter - center);
			}


			// Strict comparison: among equal distances the first child wins.
			if (distance < closestChildDistance) {
				closestChildDistance = distance;
				closestChild = child;
			}
		}

		return closestChild;
	}

	/**
	 * Distance to snap to start if using {@link LinearLayoutManager}
	 */
	private int distanceToStart(View targetView, OrientationHelper helper) {
		if (!fromEnd) {
			int distance = helper.getDecoratedEnd(targetView);
			// The threshold is halfway between getEndAfterPadding() and getEnd(): with getEnd() 1000 and
			// getEndAfterPadding() 0, getDecoratedEnd() 400 returns 400 and 600 returns -400.
			if (distance < (helper.getEnd() -
					((helper.getEnd() -
							helper.getEndAfterPadding()) / 2))) {
				return helper.getDecoratedEnd(targetView) -
						helper.getEndAfterPadding();
			} else {
				return helper.getDecoratedEnd(targetView) -
						helper.getEnd();
			}
		} else {
			return helper.getDecoratedEnd(targetView) -
					helper.getEndAfterPadding();
		}
	}

	/**
	 * Distance to snap to end if using {@link LinearLayoutManager}
	 */
	private int distanceToEnd(View targetView, OrientationHelper helper) {
		if (!fromEnd) {
			int distance = helper.getDecoratedStart(targetView);
			// With getStartAfterPadding() 1000, getDecoratedStart() 300 returns 300 and 700 returns -300.
			if (distance < (helper.getStartAfterPadding() / 2)) {
				return helper.getDecoratedStart(targetView);
			} else {
				return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
			}
		} else {
			return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
		}
	}


	/**
	 * Sets whether snap distances are measured from the end side.
	 */
	public void setFromEnd(boolean fromEnd) {
		// Affects distanceToStart, distanceToEnd and the child distances in findEdgeSnapView.
		this.fromEnd = fromEnd;
	}


	/**
	 * Obtain a helper for horizontal distances
	 * @param layoutManager layout manager to use
	 * @return helper
	 */
	private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {

		// The cached helper is rebuilt whenever the layout manager changes.
		if(verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
			this.verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
		}

		return verticalHelper;
	}

	/**
	 * Obtain a helper for vertical distances
	 * @param layoutManager layout manager to use
	 * @return helper
	 */
	private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
		if(horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
			this.horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
		}
		return horizontalHelper;
	}

}
