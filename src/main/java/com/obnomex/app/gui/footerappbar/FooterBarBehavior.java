/*
 * A CoordinatorLayout behavior for a footer bar that tracks the layout's AppBarLayout and passes
 * footer offsets to an article reader fragment. The callback given to setCallback() must be an
 * ArticleReaderHolder, because each offset goes to HtmlArticleReaderFragment.applyFooterOffset()
 * with that holder's fragment. Without a callback, nothing is passed on.
 */
package com.obnomex.app.gui.footerappbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.obnomex.app.htmlreader.articlereader.ArticleReaderHolder;
import com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment;

public class FooterBarBehavior extends CoordinatorLayout.Behavior {

    private FooterBarCallback callback = null;

    public void setCallback(FooterBarCallback cb) {
        this.callback = cb;
    }

    public FooterBarBehavior() {
        super();
    }

    public FooterBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The float offset is truncated to whole pixels before it is applied.
     */
    public void onOffsetChanged(float offset) {
        if (this.callback != null) {
            HtmlArticleReaderFragment.applyFooterOffset(((ArticleReaderHolder)this.callback).fragment, (int)offset);
        }
    }

    // Depends on the app bar of the coordinator layout
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependsOnAppBar(dependency);
    }

    // Reports a change whenever the dependency changes
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return isFooterVisible();
    }

    /**
     * Always true here, so onDependentViewChanged() reports a change on every app bar update; subclasses can override
     * it.
     */
    public boolean isFooterVisible() {
        return true;
    }

    public boolean dependsOnAppBar(View v) {
        return v instanceof AppBarLayout;
    }

    /**
     * Slides the child down by its own height and reports the growing offset on every animation
     * frame.
     */
    public void animateOut(final View child) {
        child.animate().translationY(child.getHeight()).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction runs from 0 to 1, so with a height of 120 px a fraction of
                // 0.5 reports an offset of 60.
                int offset = (int)((float)animation.getAnimatedValue() * child.getHeight());
                if (callback != null) {
                    HtmlArticleReaderFragment.applyFooterOffset(((ArticleReaderHolder)callback).fragment, offset);
                }
            }
        });
    }

    public interface FooterBarCallback {

    }
}
