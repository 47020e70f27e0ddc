package drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** A rectangle in a colour resource, with square or rounded corners, filled or outlined. */
class BarDrawable(private val context: Context, private val rect: RectF, @ColorRes color: Int, private var cornerRadius: Float = 0f) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.argb(60, 0, 0, 0) }
    private val part = RectF()

    init {
        setColor(color)
    }

    fun bounds(): RectF = rect

    fun setColor(@ColorRes color: Int) {
        paint.color = ContextCompat.getColor(context, color)
    }

    fun setColorInt(@ColorInt color: Int) {
        paint.color = color
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    /** From then on only the outline is drawn, this wide. */
    fun setStrokeWidth(width: Float) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = width
    }

    /** Moves the right edge to x, for a bar that fills from its left end. */
    fun setPosition(x: Float) {
        rect.right = x
    }

    fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    /** The bar lifted by 5% of its height, over a shadow showing along its lower edge, both within the bounds. */
    fun drawWithShadow(canvas: Canvas) {
        val lift = rect.height() * 0.05f
        part.set(rect.left, rect.top + lift, rect.right, rect.bottom)
        canvas.drawRoundRect(part, cornerRadius, cornerRadius, shadowPaint)
        part.set(rect.left, rect.top, rect.right, rect.bottom - lift)
        canvas.drawRoundRect(part, cornerRadius, cornerRadius, paint)
    }
}
