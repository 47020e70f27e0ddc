/*
 * The gradient is built once, when the paint is made, over the rect's top and bottom at that time.
 * Each draw fills the rect with it, and the end colours are clamped beyond those edges.
 */
package drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.content.ContextCompat

/** Shadow strip: a vertical gradient through colour resources, top down, or bottom up when reversed. */
class ShadowDrawable(context: Context, private val rect: RectF, colors: IntArray, reversed: Boolean) {
    private val paint = Paint().apply {
        val from = if (reversed) rect.bottom else rect.top
        val to = if (reversed) rect.top else rect.bottom
        // Null positions spread the colours evenly, e.g. three colours at 0, 0.5 and 1.
        shader = LinearGradient(0f, from, 0f, to, colors.map { ContextCompat.getColor(context, it) }.toIntArray(), null, Shader.TileMode.CLAMP)
    }

    fun draw(canvas: Canvas) {
        canvas.drawRect(rect, paint)
    }
}
