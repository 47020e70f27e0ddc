/*
 * Draws an endless loading spinner: a pie wedge is drawn and then covered by a filled inner
 * circle, so only a ring segment shows, optionally over a rounded background. Sizes and paints are
 * worked out again whenever the width changes. Each onDraw moves the angles forward one step and
 * calls invalidate, so the view keeps redrawing itself for as long as it is drawn. In phase 0 the
 * arc grows by 3° per frame while turning 2°, and in phase 1 it shrinks by 3° while turning 4°.
 */
package valsaVio.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.elsalin.snow.R
import kotlin.math.min

class CircularBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private var radius = 0f
    private var innerRadius = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var lastWidth = 0
    private var startAngle = 0
    private var sweepAngle = 0
    /**
     * 0 while the sweep grows, 1 while it shrinks.
     */
    private var phase = 0

    private val fillPaint = Paint()
    private val strokePaint = Paint()

    private var arcBounds = RectF()
    private var bgRect = RectF()
    var withBackground:Boolean = false
    var backRadius = 0f

    var barColor = R.color.darkButtons
    /**
     * Ring thickness as a fraction of the view height, for example 0.01 × 200 px = 2 px.
     */
    var barWidth = 0.01f
    var circleScale = 1f
    var fieldColor = R.color.mainBack

    init {
        if (attrs != null) with(context.obtainStyledAttributes(attrs, R.styleable.CircularBar)) {
            barColor = getResourceId(R.styleable.CircularBar_barColor, barColor)
            fieldColor = getResourceId(R.styleable.CircularBar_fieldColor, fieldColor)
            withBackground = getBoolean(R.styleable.CircularBar_withBackground, withBackground)
            // Read as a fraction of the height and converted to pixels when the geometry is
            // computed.
            backRadius = getFloat(R.styleable.CircularBar_backRadius, backRadius)
            barWidth = getFloat(R.styleable.CircularBar_barWidth, barWidth)
            circleScale = getFloat(R.styleable.CircularBar_circleScale, circleScale)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lastWidth != width) {
            lastWidth = width
            centerX = width * 0.5f
            centerY = height * 0.5f
            // Example: a 300×200 view with scale 1 gives centre (150, 100), radius 100 and inner
            // radius 98.
            radius = min(centerX, centerY) * circleScale
            innerRadius = radius - barWidth * height
            arcBounds = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
            bgRect = RectF(0f, 0f, lastWidth.toFloat(), height.toFloat())
            // Turns the fraction into pixels, for example 0.1 × 200 = 20 px.
            backRadius *= bgRect.height()

            fillPaint.style = Paint.Style.FILL
            fillPaint.isAntiAlias = true
            fillPaint.color = ResourcesCompat.getColor(resources, barColor, null)

            // This fill in fieldColor paints both the background and the inner disc that hollows
            // out the wedge.
            strokePaint.style = Paint.Style.FILL
            strokePaint.isAntiAlias = true
            strokePaint.color = ResourcesCompat.getColor(resources, fieldColor, null)
        }
        if (lastWidth != 0) {
            when (phase) {
                0 -> {
                    startAngle = (startAngle + 2) % 360
                    sweepAngle += 3
                    // Starting from 0, the sweep reaches 360 after 120 frames and the phase
                    // switches; in phase 1 it falls back to 0 after another 120 frames.
                    if (sweepAngle % 360f == 0f) phase++
                }
                1 -> {
                    startAngle = (startAngle + 4) % 360
                    sweepAngle -= 3
                    if (sweepAngle % 360f == 0f) phase--
                }
            }

            if (withBackground) canvas.drawRoundRect(bgRect, backRadius, backRadius, strokePaint)

            // With useCenter set to true this draws a solid wedge; the circle drawn next covers
            // its centre.
            canvas.drawArc(arcBounds, startAngle.toFloat(), sweepAngle.toFloat(), true, fillPaint)
            canvas.drawCircle(centerX, centerY, innerRadius, strokePaint)
            invalidate()
        }
    }
}
