// The photo canvas's touch handling: pinch to scale, one finger to drag.
package gestures

import android.graphics.Rect
import android.view.MotionEvent

class Gesture(private val width: Float, private val height: Float) {
    private var scale = 1f
    private var translateX = 0f
    private var translateY = 0f
    private var baseScaleX = 1f
    private var baseScaleY = 1f
    private var flippedX = false
    private var flippedY = false
    private val clip = Rect()
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    fun getScale() = scale
    fun getTranslateX() = translateX
    fun getTranslateY() = translateY
    fun setScale(s: Float) { scale = s }
    fun setTranslateX(x: Float) { translateX = x }
    fun setTranslateY(y: Float) { translateY = y }
    /** The share of the view's width the unscaled photo covers. */
    fun setBaseScaleX(s: Float) { baseScaleX = s }
    fun setBaseScaleY(s: Float) { baseScaleY = s }
    fun setFlippedX(f: Boolean) { flippedX = f }
    fun setFlippedY(f: Boolean) { flippedY = f }
    /** The visible area the canvas last reported, in the photo's coordinates. */
    fun clipRect(): Rect = clip

    fun onTouch(event: MotionEvent) {
        // The focus is the mean of the pointers, the span their mean distance from it.
        var x = 0f
        var y = 0f
        val n = event.pointerCount
        val up = event.actionMasked == MotionEvent.ACTION_POINTER_UP
        val count = if (up) n - 1 else n
        for (i in 0 until n) if (!(up && i == event.actionIndex)) { x += event.getX(i); y += event.getY(i) }
        x /= count
        y /= count
        var span = 0f
        for (i in 0 until n) if (!(up && i == event.actionIndex)) span += Math.hypot((event.getX(i) - x).toDouble(), (event.getY(i) - y).toDouble()).toFloat()
        span /= count
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (count > 1 && lastSpan > 0f) scale *= span / lastSpan
                // The canvas translates after scaling and mirroring, so a finger step is divided
                // by the scale and turned round on a flipped axis.
                translateX += (x - lastX) / scale * (if (flippedX) -1f else 1f)
                translateY += (y - lastY) / scale * (if (flippedY) -1f else 1f)
                // Some of the photo stays in view: its centre moves at most half the photo plus
                // half the visible area away from the view's centre.
                val maxX = (baseScaleX * width + width / scale) * 0.5f
                val maxY = (baseScaleY * height + height / scale) * 0.5f
                translateX = translateX.coerceIn(-maxX, maxX)
                translateY = translateY.coerceIn(-maxY, maxY)
            }
        }
        lastX = x
        lastY = y
        lastSpan = span
    }
}
