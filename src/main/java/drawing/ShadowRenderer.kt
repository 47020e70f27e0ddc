package drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** Drop shadow of what is drawn on its canvas: its silhouette in translucent black, placed in a range. */
class ShadowRenderer(transparency: Float, width: Int, height: Int) {
    private val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    private val canvas = Canvas(bitmap)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        color = Color.BLACK
        alpha = (transparency * 255).toInt()
    }
    private var silhouette: Bitmap? = null
    private val range = RectF()

    fun getCanvas() = canvas

    fun render(range: RectF) {
        silhouette = bitmap.extractAlpha()
        this.range.set(range)
    }

    fun drawShadow(canvas: Canvas) {
        silhouette?.let { canvas.drawBitmap(it, null, range, paint) }
    }
}
