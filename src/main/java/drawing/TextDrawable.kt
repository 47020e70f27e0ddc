package drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Lines of text in a colour resource, as a block centred on y, each centred on x or starting at it. */
class TextDrawable(context: Context, private val lines: Array<String>, size: Float, @ColorRes color: Int, private val x: Float, private val y: Float, centered: Boolean = true, bold: Boolean = false) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size
        this.color = ContextCompat.getColor(context, color)
        textAlign = if (centered) Paint.Align.CENTER else Paint.Align.LEFT
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    fun draw(canvas: Canvas) {
        val lineHeight = paint.fontSpacing
        var baseline = y - lineHeight * (lines.size - 1) * 0.5f - (paint.ascent() + paint.descent()) * 0.5f
        for (line in lines) {
            canvas.drawText(line, x, baseline, paint)
            baseline += lineHeight
        }
    }
}
