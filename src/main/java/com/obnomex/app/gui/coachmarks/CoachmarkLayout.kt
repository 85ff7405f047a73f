/*
 * A full-screen overlay that dims the window, cuts holes where anchored views sit and places an
 * inflated coachmark bubble with an arrow beside one anchor view. showForAnchor waits until the
 * anchor has a measured size, then showCoachmark inflates the bubble, wires its buttons to the
 * StepCallback, clears the previous step and posts a CoachmarkPositionRunnable after 500 ms.
 * positionCoachmark, which takes the same layout, bubble, anchor and gravity, sets the content
 * margins, gravity and arrow. It then records the anchor in anchoredViews so that draw can punch
 * the hole. clearCoachmark resets that shared state between steps.
 */
package com.obnomex.app.gui.coachmarks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.view.LayoutInflater
import androidx.core.content.ContextCompat

import de.zeit.print.android.R

class CoachmarkLayout: FrameLayout {

    /**
     * A getter, so every access repeats the findViewById lookup instead of caching the box.
     */
    private val contentBox: FrameLayout
        get() = findViewById(R.id.coachmark_content_box)

    /**
     * The views whose shapes draw cuts out of the shade; positionCoachmark adds to it and
     * clearCoachmark empties it.
     */
    private val anchoredViews = ArrayList<View>()

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        // The software layer gives this view its own bitmap, so DST_OUT in draw clears pixels
        // there to transparency instead of painting over what lies beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Hides both arrows, drops the bubble and empties anchoredViews, then invalidates so the next
     * draw shows the shade with no hole.
     */
    private fun clearCoachmark() {
        val top = findViewById<View>(R.id.coachmark_top_arrow)
        val bottom = findViewById<View>(R.id.coachmark_bottom_arrow)
        top.visibility = View.GONE
        bottom.visibility = View.GONE
        contentBox.removeAllViews()
        this.requestLayout()
        anchoredViews.clear()
        invalidate()
    }

    private fun showCoachmark(resId: Int, view: View, gravity: Int, callback: StepCallback?) {
        val inflater = LayoutInflater.from(context)
        // Inflated with contentBox as parent but not attached, so its layout params come from the
        // box type; positionCoachmark attaches it later.
        val coachmark = inflater.inflate(resId, contentBox, false)

        // Each button is optional in the inflated layout; a missing id simply gets no listener.
        coachmark.findViewById<View>(R.id.coachmark_closeButton)?.let {
            it.setOnClickListener(CoachmarkNextClickListener(callback, this))
        }

        coachmark.findViewById<View>(R.id.coachmark_nextButton)?.let {
            it.setOnClickListener(CoachmarkBackClickListener(callback, this))
        }

        coachmark.findViewById<View>(R.id.coachmark_prevButton)?.let {
            it.setOnClickListener(CoachmarkSkipClickListener(callback, this))
        }

        // Runs after inflation but before the delayed post, so the old bubble and hole disappear
        // at once while positioning waits.
        clearCoachmark()
        view.postDelayed(CoachmarkPositionRunnable(this, coachmark, view, gravity), 500)
    }

    /**
     * An anchor with zero width or height has not been laid out yet, so showing is deferred to a
     * GlobalLayoutWaiter; in both branches the result is true.
     */
    fun showForAnchor(resId: Int, anchoredView: View, gravity: Int, callback: StepCallback?): Boolean {
        if (anchoredView.measuredWidth == 0 || anchoredView.measuredHeight == 0) {
            val vto = anchoredView.viewTreeObserver
            vto.addOnGlobalLayoutListener(GlobalLayoutWaiter(anchoredView, this, resId, gravity, callback))
            return true
        }
        showCoachmark(resId, anchoredView, gravity, callback)
        return true
    }

    interface StepCallback {
        fun onNext(): Boolean
        fun onClose(): Boolean
        fun onPrevious(): Boolean
    }

    fun hide() {
        // Hides the whole overlay before clearing, so the shade and the hole vanish together.
        this.visibility = View.GONE
        clearCoachmark()
    }

    override fun draw(canvas: Canvas?) {
        canvas?.let {

            // Fills the whole canvas with the shade first, so that the holes and then the children
            // are drawn over it.
            it.drawColor(ContextCompat.getColor(context, R.color.coachmark_background_shade))
            val paint = Paint()
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            for (v in anchoredViews) {
                // Each anchor is rendered into its own bitmap; DST_OUT then removes shade wherever
                // that bitmap is opaque, so the hole follows the view's drawn shape, not its
                // bounds.
                val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(b)
                v.layout(v.left, v.top, v.right, v.bottom)
                v.draw(canvas)
                val locations = IntArray(2)
                // Window coordinates are used as the destination, which assumes this overlay's
                // origin matches the window's.
                v.getLocationInWindow(locations)

                it.drawBitmap(b, Rect(0, 0, v.measuredWidth, v.measuredHeight),
                    Rect(locations[0], locations[1], locations[0] + v.measuredWidth, locations[1] + v.measuredHeight),
                    paint)
            }

        }

        // Children, including the bubble, are drawn after the holes, so they sit on top of the
        // cut-out shade.
        super.draw(canvas)
    }

    class GlobalLayoutWaiter(private val anchorView: View, private val layout: CoachmarkLayout, private val layoutRes: Int, private val gravity: Int, private val callback: StepCallback?): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (anchorView.measuredWidth > 0 && anchorView.measuredHeight > 0) {
                // Removing itself as soon as the anchor has a size makes the listener fire at most
                // once; layout passes that still report zero size keep waiting.
                anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                showWhenLaidOut(layout, layoutRes, anchorView, gravity, callback)
            }
        }
    }

    companion object {

        const val NONE = 0

        fun showWhenLaidOut(layout: CoachmarkLayout, resId: Int, view: View, gravity: Int, callback: StepCallback?) {
            layout.showCoachmark(resId, view, gravity, callback)
        }

        @JvmStatic
        fun positionCoachmark(layout: CoachmarkLayout, coachmark: View, onView: View, gravity: Int) {

            // Made visible here because hide sets GONE; adding the bubble again after
            // removeAllViews keeps only one bubble in the box.
            layout.visibility = View.VISIBLE
            layout.contentBox.removeAllViews()
            layout.contentBox.addView(coachmark, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val top = layout.findViewById<View>(R.id.coachmark_top_arrow)
            val bottom = layout.findViewById<View>(R.id.coachmark_bottom_arrow)
            val content = layout.findViewById<View>(R.id.coachmark_content) as LinearLayout

            val lp = content.layoutParams as FrameLayout.LayoutParams

            val locationOnScreen = IntArray(2)
            onView.getLocationInWindow(locationOnScreen)

            val windowManager = layout.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getSize(size)

            var safeInsetTop = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // rootWindowInsets can be null while the view is detached, and displayCutout is
                // null without a cutout; both fall back to 0.
                safeInsetTop = layout.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
            }

            // Position the content box vertically *save for the horizontal alignment!*
            // Horizontal alignment happens later if needed
            var qualifiedGravity: Int
            var arrowView: View? = null
            var arrowParams: LinearLayout.LayoutParams? = null
            // Anchor above the bubble uses top gravity inverted: TOP places the box above the
            // anchor, so its bottom margin is the distance from the anchor's top to the screen
            // bottom. With size.y 2000, anchor y 1500 and no padding or inset, bottomMargin is
            // 500.
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> {
                    lp.topMargin = 0
                    lp.bottomMargin = size.y - locationOnScreen[1]- layout.paddingBottom + safeInsetTop
                    qualifiedGravity = Gravity.BOTTOM
                    top.visibility = View.GONE
                    bottom.visibility = View.VISIBLE
                    arrowView = bottom
                }
                Gravity.BOTTOM -> {
                    // With anchor y 300 and height 100 and no padding, topMargin is 400, so the
                    // box starts just below the anchor.
                    lp.topMargin = locationOnScreen[1] - layout.paddingTop + onView.measuredHeight
                    lp.bottomMargin = 0
                    qualifiedGravity = Gravity.TOP
                    top.visibility = View.VISIBLE
                    bottom.visibility = View.GONE
                    arrowView = top
                }
                Gravity.CENTER_VERTICAL -> {
                    lp.topMargin = 0
                    lp.bottomMargin = 0
                    qualifiedGravity = Gravity.CENTER_VERTICAL
                    top.visibility = View.GONE
                    bottom.visibility = View.GONE
                }
                else -> {
                    // With no vertical gravity, the margins keep their previous values and no
                    // arrow is shown or adjusted.
                    qualifiedGravity = 0
                }
            }

            // Horizontal positioning
            val boxWidth = coachmark.resources.getDimensionPixelSize(R.dimen.coachmark_dialog_width)
            arrowParams = arrowView?.layoutParams as LinearLayout.LayoutParams?
            var halfHeight: Int
            val arrowWidth = coachmark.resources.getDimensionPixelSize(R.dimen.coachmark_dialog_arrow_width)
            val margin = coachmark.resources.getDimensionPixelSize(R.dimen.coachmark_dialog_arrow_margin)
            when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> {
                    qualifiedGravity = qualifiedGravity or Gravity.LEFT
                    // halfHeight holds half the anchor's width. If it exceeds half an arrow plus
                    // margin (arrowWidth 40, margin 16 gives 36), the arrow centre lands on the
                    // anchor's left edge; otherwise it lands on the anchor's centre.
                    halfHeight = onView.measuredWidth / 2

                    if (halfHeight > (arrowWidth / 2 + margin)) {
                        lp.leftMargin = locationOnScreen[0] - layout.paddingLeft - (arrowWidth / 2) - margin
                    } else {
                        lp.leftMargin = locationOnScreen[0] - layout.paddingLeft + onView.measuredWidth / 2 - (arrowWidth / 2) - margin
                    }
                    lp.rightMargin = 0
                    arrowParams?.gravity = Gravity.LEFT
                    arrowParams?.rightMargin = 0
                    arrowParams?.leftMargin = margin

                    // Initial assumption of margins can be wrong, so revert back to keeping it visible
                    // on the desired side
                    if (lp.leftMargin < 0) {
                        // For a narrow anchor the arrow's own margin is moved so it still points
                        // at the anchor's centre after the box is pinned to the left.
                        if (onView.measuredWidth / 2 < (arrowWidth / 2 + margin)) {
                            arrowParams?.leftMargin = locationOnScreen[0] - layout.paddingLeft + onView.measuredWidth / 2 - (arrowWidth / 2)
                        }
                        lp.leftMargin = 0
                    } else {
                        val extendedWidth = lp.leftMargin + boxWidth + layout.paddingRight
                        // If the box would run past the right edge, it is pinned to the left
                        // instead.
                        if (extendedWidth > size.x) {
                            lp.leftMargin = 0
                        }
                    }
                }
                Gravity.CENTER_HORIZONTAL -> {
                    // Centres the box on the anchor. With screen 1080, box 600, anchor x 900 and
                    // width 100, leftMargin is 650, the box would end at 1250, so it is pinned
                    // right. The arrow's rightMargin becomes 1080-900-50-20=110, which puts its
                    // centre at 950, the anchor's centre.
                    lp.leftMargin = locationOnScreen[0] - layout.paddingLeft + onView.measuredWidth / 2 - boxWidth / 2
                    lp.rightMargin = 0
                    arrowParams?.gravity = Gravity.CENTER_HORIZONTAL
                    arrowParams?.rightMargin = 0
                    arrowParams?.leftMargin = 0

                    if (lp.leftMargin < 0) {
                        // Box pinned to the left edge; the arrow switches to left gravity with a
                        // margin that centres it on the anchor.
                        arrowParams?.gravity = Gravity.LEFT
                        arrowParams?.leftMargin = locationOnScreen[0] - layout.paddingLeft + onView.measuredWidth / 2 - arrowWidth / 2
                        qualifiedGravity = qualifiedGravity or Gravity.LEFT
                        lp.leftMargin = 0
                        lp.rightMargin = 0
                    } else {
                        val extendedWidth = lp.leftMargin + boxWidth + layout.paddingRight
                        if (extendedWidth > size.x) {
                            arrowParams?.gravity = Gravity.RIGHT
                            arrowParams?.rightMargin = size.x - layout.paddingRight - locationOnScreen[0] - onView.measuredWidth / 2 - arrowWidth / 2
                            qualifiedGravity = qualifiedGravity or Gravity.RIGHT
                            lp.leftMargin = 0
                            lp.rightMargin = 0
                        } else {
                            // The centred margin fits, so LEFT gravity applies leftMargin as
                            // computed.
                            qualifiedGravity = qualifiedGravity or Gravity.LEFT
                        }
                    }
                }
                Gravity.RIGHT ->  {
                    qualifiedGravity = qualifiedGravity or Gravity.RIGHT
                    lp.leftMargin = 0
                    // A mirror of the LEFT case measured from the right screen edge; a wide anchor
                    // gets the arrow near its right edge, a narrow one at its centre.
                    halfHeight = onView.measuredWidth / 2

                    if (halfHeight > (arrowWidth / 2 + margin)) {
                        lp.rightMargin = size.x - layout.paddingRight - locationOnScreen[0] - onView.measuredWidth  - arrowWidth / 2 - margin
                    } else {
                        lp.rightMargin = size.x - layout.paddingRight - locationOnScreen[0] - onView.measuredWidth / 2 - arrowWidth / 2 - margin
                    }
                    arrowParams?.gravity = Gravity.RIGHT
                    arrowParams?.rightMargin = margin
                    arrowParams?.leftMargin = 0

                    // Initial assumption of margins can be wrong, so revert back to keeping it visible
                    // on the desired side
                    if (lp.rightMargin < 0) {
                        // Pinned to the right edge, a narrow anchor gets an arrow margin
                        // recomputed so the arrow still centres on it.
                        if (onView.measuredWidth / 2 < (arrowWidth / 2 + margin)) {
                            arrowParams?.rightMargin = size.x - layout.paddingRight - locationOnScreen[0] - onView.measuredWidth / 2 - arrowWidth / 2
                        }
                        lp.rightMargin = 0
                    } else {
                        val extendedWidth = lp.rightMargin + boxWidth + layout.paddingLeft
                        if (extendedWidth > size.x) {
                            lp.rightMargin = 0
                        }
                    }
                }
            }

            if (arrowView != null) {
                // Only written back when an arrow was chosen; with CENTER_VERTICAL or no vertical
                // gravity arrowView is null and no arrow params change.
                arrowView.layoutParams = arrowParams
            }
            // The combined vertical and horizontal gravity decides which margins FrameLayout
            // honours for the content.
            lp.gravity = qualifiedGravity
            content.layoutParams = lp

            // Recorded before invalidate so the next draw cuts this anchor out of the shade.
            layout.anchoredViews.add(onView)
            layout.invalidate()

        }
    }

}
