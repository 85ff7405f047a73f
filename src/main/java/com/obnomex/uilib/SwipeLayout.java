/*
 * Lets the user drag a row's last child to the left over the others. On release the row snaps
 * closed, opens on the first child, or slides off screen with a delete callback. Interception
 * decides whether a gesture is a horizontal drag; onTouchEvent then moves the foreground by the
 * finger's offset from the down point plus its translation at that moment, so a row left open can
 * be dragged further. downX, downY, startTranslation and dragging are set during interception and
 * read in onTouchEvent, so each gesture's ACTION_DOWN must pass through onInterceptTouchEvent
 * first.
 */
package com.obnomex.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A row whose top child (the foreground) slides left over the first child (the action view behind
 * it, at the end). Released past half of the row's width, the row is swiped away and the listener
 * hears of it; past half of the action view it stays open on it; otherwise it slides back.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onSwipeDelete(int position);
    }

    /**
     * In pixels; a finger moving less than this never starts a drag.
     */
    private final int touchSlop;
    private OnSwipeListener listener;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    private View foreground() {
        // The last child is drawn on top in a FrameLayout, so it is the part that slides.
        return getChildAt(getChildCount() - 1);
    }

    private int actionWidth() {
        // With a single child there is no action view, so the row can only close or be swiped
        // away.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Remembering the current translation lets a drag that starts on an open row
                // continue from there instead of jumping back to 0.
                startTranslation = getChildCount() > 0 ? foreground().getTranslationX() : 0f;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a mostly horizontal move takes the gesture from the children and the list.
                if (getChildCount() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking the gesture for scrolling once the row is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children, which get ACTION_CANCEL,
        // and sends the moves to this view's onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) return super.onTouchEvent(ev);
        View front = foreground();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN is needed to receive the rest of the gesture when no child handles
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the row only moves left: with the row open at -200, a finger
                // moving 50 px right gives -150, and 300 px right gives 0.
                front.setTranslationX(Math.min(0f, startTranslation + ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float shift = -front.getTranslationX();
                // Only a real release deletes, never a cancel, and only past half the width; a
                // 1080 px row must be shifted more than 540 px.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && shift > getWidth() / 2f) {
                    front.animate().translationX(-getWidth()).withEndAction(() -> {
                        // The row is reused by its list, so it comes back closed once reported.
                        front.setTranslationX(0f);
                        if (listener != null) {
                            ViewGroup parent = (ViewGroup) getParent();
                            // The index among the parent's children stands for the position; a row
                            // without a parent reports 0.
                            listener.onSwipeDelete(parent != null ? parent.indexOfChild(this) : 0);
                        }
                    }).start();
                } else {
                    // With a 240 px action view, a release at 130 px shift opens the row to -240
                    // and a release at 100 px closes it to 0.
                    float target = shift > actionWidth() / 2f ? -actionWidth() : 0f;
                    front.animate().translationX(target).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
