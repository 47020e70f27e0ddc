// Makes a small blurred copy of a photo: shrunk by a factor, then box-blurred twice over a radius.
package helpers

import android.content.Context
import android.graphics.Bitmap

class BitmapBlurrer(private val radius: Float, private val downscale: Int) {

    /** The context is not needed: the blur runs on the pixels in plain code. */
    fun blur(context: Context, photo: Bitmap): Bitmap {
        val w = maxOf(1, photo.width / downscale)
        val h = maxOf(1, photo.height / downscale)
        val small = Bitmap.createScaledBitmap(photo, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(w * h)
        small.getPixels(px, 0, w, 0, 0, w, h)
        val r = radius.toInt()
        repeat(2) {
            boxBlur(px, w, h, r, 1, w)
            boxBlur(px, h, w, r, w, 1)
        }
        small.setPixels(px, 0, w, 0, 0, w, h)
        return small
    }

    // Averages each pixel with r neighbours on both sides along one axis: len pixels a line, step
    // apart, lines lineStep apart.
    private fun boxBlur(px: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val line = IntArray(len)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until len) line[i] = px[start + i * step]
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0
                val from = maxOf(0, i - r)
                val to = minOf(len - 1, i + r)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; red += (c shr 16) and 255; g += (c shr 8) and 255; b += c and 255
                }
                val n = to - from + 1
                px[start + i * step] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }
}
