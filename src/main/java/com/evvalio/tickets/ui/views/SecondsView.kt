/*
 * Draws a number inside a ring, plus a coloured arc that sweeps once round the ring over one
 * second each time a new number is set. Every constructor calls applyAttributes, which reads
 * colours, font and the starting number from XML attributes and builds the three paints. onMeasure
 * must run before drawing because it sizes arcBounds, and arcBounds sets both the ring radius and
 * the arc's rectangle. setSeconds drives the animation, whose updates only trigger redraws, and
 * onDraw reads the animator's current value to choose how far the arc sweeps.
 */
package com.evvalio.tickets.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.evvalio.tickets.R

class SecondsView : View {

    constructor(context: Context) : super(context) { applyAttributes(context, null, 0, 0) }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        applyAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Number drawn in the centre; it comes from the attribute at index 3 or from setSeconds.
     */
    private var seconds = 0

    private var backgroundPaint: Paint? = null

    private var arcPaint: Paint? = null

    private var textPaint: Paint? = null

    private var animator: ValueAnimator? = null

    private val arcBounds = RectF()

    /**
     * Last value passed to setSeconds; it starts at -1 so the first call with any non-negative
     * value animates.
     */
    private var lastSeconds = -1

    private val segmentCount = 30

    /**
     * 12 degrees per step, so step 30 completes the full 360-degree circle.
     */
    private val degreesPerSegment = 360 / segmentCount

    private fun applyAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {

        // Defaults used when no attributes are given: a transparent ring, a red arc and the
        // bundled bold font.
        var backgroundColor = 0x0
        var segmentColor = Color.RED
        var fontAssetPath: String? = null
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SecondsView,
                defStyleAttr,
                defStyleRes
            )
            try {
                backgroundColor = typedArray.getColor(0, 0x0)
                segmentColor = typedArray.getColor(2, Color.RED)
                fontAssetPath = typedArray.getString(1)
                // Indices 0–3 must match the order of R.styleable.SecondsView.
                seconds = typedArray.getInteger(3, 0)
            } finally {
                typedArray.recycle()
            }
        }

        val metrics = resources.displayMetrics

        // Ring and arc strokes are 2 dp wide and the text is 20 sp, both converted to pixels for
        // the current display.
        val borderSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2.0f, metrics
        )

        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            20.0f, metrics
        )

        backgroundPaint = Paint()
        backgroundPaint!!.setAntiAlias(true)
        backgroundPaint!!.setStyle(Paint.Style.STROKE)
        backgroundPaint!!.setStrokeWidth(borderSize)
        backgroundPaint!!.setColor(backgroundColor)

        arcPaint = Paint()
        arcPaint!!.setAntiAlias(true)
        arcPaint!!.strokeCap = Paint.Cap.ROUND
        arcPaint!!.setStyle(Paint.Style.STROKE)
        arcPaint!!.setStrokeWidth(borderSize)
        arcPaint!!.setColor(segmentColor)

        // A font asset path from XML overrides the bundled font resource.
        val face: Typeface?
        if (fontAssetPath == null) {
            face = ResourcesCompat.getFont(context, R.font.titillium_web_bold)
        } else {
            face = Typeface.createFromAsset(
                context.assets,
                fontAssetPath
            )
        }

        textPaint = Paint()
        textPaint!!.color = Color.WHITE
        textPaint!!.typeface = face
        textPaint!!.textSize = textSize
        textPaint!!.isAntiAlias = true
        textPaint!!.textAlign = Paint.Align.CENTER
    }

    private fun startAnimation() {

        // Steps run from 0 to 31, one past a full circle, over 1000 ms, and each update only
        // invalidates so that onDraw picks up the new value. The animator is kept after it ends,
        // so its final value keeps the ring drawn complete.
        animator = ValueAnimator.ofInt(0, segmentCount + 1)
        animator!!.duration = 1000
        animator!!.addUpdateListener { invalidate() }
        animator!!.start()
    }

    override fun onDraw(c: Canvas) {

        val centreX = width / 2
        val centreY = height / 2
        // The radius is half the arc rectangle's width, so the background ring and the arc share
        // one circle size.
        val radius = (arcBounds.width() * 0.5f).toInt()

        c.drawCircle(
            centreX.toFloat(),
            centreY.toFloat(),
            radius.toFloat(),
            backgroundPaint!!
        )
        // No arc is drawn until setSeconds has started an animation at least once.
        animator?.let {

            // For example, step 15 gives 15 * 12 = 180 degrees, starting at -90 (the top) and
            // going clockwise.
            val sweep = (degreesPerSegment * it.animatedValue as Int).toFloat()

            c.drawArc(arcBounds, -90.0f, sweep, false, arcPaint!!)
        }

        val text = seconds.toString()

        // Shift the baseline down so the text sits vertically centred
        val textBaselineY = centreY + textPaint!!.textSize * 0.34f

        c.drawText(text, centreX.toFloat(), textBaselineY, textPaint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Padding is 4% of the width, and the rectangle is a square sized from the height; a 100 x
        // 100 view gives bounds 4..96 on both axes and a radius of 46.
        val pad = (this.measuredWidth * 0.04f).toInt()
        arcBounds.set(
            pad.toFloat(), pad.toFloat(),
            (this.measuredHeight - pad).toFloat(), (this.measuredHeight - pad).toFloat()
        )
    }

    fun setSeconds(seconds: Int) {

        // A repeat of the current value is ignored so that a running sweep is not restarted.
        if (seconds == lastSeconds) {
            return
        }

        lastSeconds = seconds

        // The old sweep is cancelled before the animator is replaced so that it stops triggering
        // redraws.
        animator?.cancel()

        this.seconds = seconds

        startAnimation()
    }

    /**
     * Stops the sweep where it is; the animator is kept, so onDraw keeps drawing the arc at the
     * step it reached.
     */
    fun cancelAnimation() {
        animator?.cancel()
    }
}
