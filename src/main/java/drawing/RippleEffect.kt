package drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlin.math.hypot
import kotlin.math.max

/** Press ripple: a circle growing from its centre until it covers the area, clipped to its rounded rect. */
class RippleEffect(context: Context, private val area: RectF, @ColorRes color: Int, private val rx: Float, private val ry: Float) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = ContextCompat.getColor(context, color) }
    private val clip = Path()
    private var centerX = 0f
    private var centerY = 0f
    private var running = false
    private var frame = 0

    fun setCenter(x: Float, y: Float) {
        centerX = x
        centerY = y
    }

    fun setRunning(running: Boolean) {
        this.running = running
        frame = 0
    }

    fun isRunning() = running

    /** Draws the next of GROW_FRAMES steps of a running ripple; after the last one it stops and calls onEnd. */
    fun draw(canvas: Canvas, view: View, onEnd: () -> Unit) {
        if (!running) return
        frame++
        val reach = hypot(max(centerX - area.left, area.right - centerX), max(centerY - area.top, area.bottom - centerY))
        clip.reset()
        clip.addRoundRect(area, rx, ry, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        canvas.drawCircle(centerX, centerY, reach * frame / GROW_FRAMES, paint)
        canvas.restore()
        if (frame < GROW_FRAMES) {
            view.invalidate()
        } else {
            running = false
            onEnd()
        }
    }

    private companion object {
        const val GROW_FRAMES = 12
    }
}
