package drawing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat

/** Round thumb of a switch or slider, over a shadow image from the assets, that slides to its target. */
class CircleThumb(view: View, start: RectF, private val target: RectF, colors: IntArray, shadowPath: String, private val shadowPlace: FloatArray) {
    private val context = view.context
    private val rect = RectF(start)
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val shadow: Bitmap = context.assets.open(shadowPath).use { BitmapFactory.decodeStream(it) }
    private val shadowRect = RectF()
    private var highlighted = true
    private var active = false
    private var framesLeft = 0
    private var stepX = 0f
    private var stepY = 0f

    init {
        setColors(colors)
    }

    fun targetRect(): RectF = target

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    fun setColors(colors: IntArray) {
        fill.color = ContextCompat.getColor(context, colors[0])
        rim.color = ContextCompat.getColor(context, colors[1])
    }

    fun isAnimating() = active

    /** Setting it active starts a slide from where the thumb is to the target, over SLIDE_FRAMES draws. */
    fun setActive(active: Boolean) {
        this.active = active
        if (active) {
            framesLeft = SLIDE_FRAMES
            stepX = (target.left - rect.left) / SLIDE_FRAMES
            stepY = (target.top - rect.top) / SLIDE_FRAMES
        }
    }

    /** Puts the thumb's centre at x. */
    fun setPosition(x: Float) {
        rect.offsetTo(x - rect.width() * 0.5f, rect.top)
    }

    /** Called on every draw: moves one step of a running slide and calls onEnd when it arrives. */
    fun animate(view: View, onEnd: () -> Unit) {
        if (!active) return
        if (--framesLeft > 0) {
            rect.offset(stepX, stepY)
            view.invalidate()
        } else {
            rect.set(target)
            active = false
            onEnd()
        }
    }

    fun draw(canvas: Canvas) {
        if (highlighted) {
            // shadowPlace: the disc's centre as fractions of the image's width and height, then
            // the disc's width and height as fractions of the image's.
            val w = rect.width() / shadowPlace[2]
            val h = rect.height() / shadowPlace[3]
            val left = rect.centerX() - w * shadowPlace[0]
            val top = rect.centerY() - h * shadowPlace[1]
            shadowRect.set(left, top, left + w, top + h)
            canvas.drawBitmap(shadow, null, shadowRect, null)
        }
        val radius = rect.width() * 0.5f
        rim.strokeWidth = radius * 0.2f
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, fill)
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius - rim.strokeWidth * 0.5f, rim)
    }

    private companion object {
        const val SLIDE_FRAMES = 8
    }
}
