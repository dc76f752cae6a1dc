/*
 * Measures a row of dots from the pager adapter's count and repaints whenever the pager reports a
 * scroll or a selection. Those callbacks store the page and fraction that onDraw turns into the
 * filled dot's position. Until setViewPager is called the count is 0, so only the padding is
 * measured and nothing is drawn.
 */
package com.evvalio.tickets.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.R

/**
 * Page dots for a ViewPager: one outlined dot per page, and a filled dot that follows the current
 * page as it is swiped.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * At density 2 the radius is 8 px and the gap 16 px, so dot centres sit 2 * 8 + 16 = 32 px
     * apart.
     */
    private val radius = 4f * resources.displayMetrics.density
    private val gap = 8f * resources.displayMetrics.density
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.text_blue)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.text_blue)
    }
    private var viewPager: ViewPager? = null
    private var currentPage = 0
    private var pageOffset = 0f

    fun setViewPager(pager: ViewPager) {
        // Detaching first stops an earlier pager from still moving this indicator.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        pageOffset = 0f
        requestLayout()
        invalidate()
    }

    private fun pageCount(): Int = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        // Three pages at density 2 give 3 * 16 + 2 * 16 = 80 px of dots.
        val dotsWidth = if (count > 0) count * 2 * radius + (count - 1) * gap else 0f
        val desiredWidth = (dotsWidth + paddingLeft + paddingRight).toInt()
        // The stroke straddles the circle's edge, so adding its width keeps the outline from being
        // clipped at the top and bottom.
        val desiredHeight = (2 * radius + strokePaint.strokeWidth + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        if (count == 0) {
            return
        }
        val step = 2 * radius + gap
        val dotsWidth = count * 2 * radius + (count - 1) * gap
        val contentWidth = width - paddingLeft - paddingRight
        val firstX = paddingLeft + (contentWidth - dotsWidth) / 2 + radius
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // At page 0 with offset 0.25, the filled dot sits 8 px right of the first dot at density
        // 2. The clamp keeps it from moving past the last dot.
        val position = Math.min(currentPage + pageOffset, (count - 1).toFloat())
        canvas.drawCircle(firstX + position * step, y, radius, fillPaint)
        for (i in 0 until count) {
            canvas.drawCircle(firstX + i * step, y, radius, strokePaint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // position is the left page of the swipe, and positionOffset is its fraction toward the
        // next page, always below 1.
        currentPage = position
        pageOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        pageOffset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
