/*
 * WebView for gallery pages that exposes itself to page script as appInterface. The page forwards
 * its touchstart and touchend events through postMessage, which sets a flag that makes
 * onTouchEvent stop the parent from intercepting moves while the page handles a touch. Other
 * messages carry swipe and bar settings, which are posted as app events.
 */
package com.obnomex.app.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnomex.events.AppEvents;

public class GalleryWebView extends NestedWebView {

    /**
     * Atomic because JavaScript interface methods run on a background thread, while touch events
     * arrive on the UI thread.
     */
    private final AtomicBoolean touchActive = new AtomicBoolean(false);

    public GalleryWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);

        addJavascriptInterface(this, "appInterface");
    }

    public GalleryWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addJavascriptInterface(this, "appInterface");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercept so every touch reaches onTouchEvent
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            if (touchActive.get() && ev.getAction() == MotionEvent.ACTION_MOVE) {
                // dont let the Parent view intercept this Event
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                // let the Parents onTouchEvent decide this
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.onTouchEvent(ev);
    }

    @JavascriptInterface
    public void postMessage(String jsonString) {
        try {
            JSONObject message = new JSONObject(jsonString);

            if (message.has("originalEvent")) {
                // touch event forwarded from the page
                String type = message.getJSONObject("originalEvent").optString("type");

                if ("touchstart".equalsIgnoreCase(type)) {
                    // lock Parent swiping while the page handles the touch
                    touchActive.set(true);
                } else if ("touchend".equalsIgnoreCase(type)) {
                    // unlock Parent swiping
                    touchActive.set(false);
                }
            } else {
                final int swipableArticles = message.getInt("swipableArticles");
                // Any value other than 1 becomes -1, so 0 and 2 both give -1.
                final int hideBars = message.getInt("hideBars") == 1 ? 1 : -1;

                // Article swiping is locked only when swipableArticles is 0; a missing key throws
                // before either event is posted.
                AppEvents.post("evGalleryWebViewLockArticlesSwipe", swipableArticles == 0);
                AppEvents.post("evGalleryWebViewHideBars", new Pair<>(hideBars, this));
            }
        } catch (JSONException e) {
            // Malformed messages are only logged, and touchActive keeps its value.
            e.printStackTrace();
        }
    }
}
