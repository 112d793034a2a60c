/*
 * Blurs in two one-dimensional box passes: rows go from the bitmap's pixels into a temporary
 * array, then columns go back into the source array, which fills a new ARGB_8888 bitmap. Each
 * channel is averaged over a window clipped at the edges.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs a bitmap with a box blur of the given radius (in pixels) and returns the blurred copy.
 */
object BlurHelper {
    fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // The radius is truncated, so 2.7 gives 2, and anything below 1 becomes 1, so each inner
        // pixel averages at least three samples.
        val r = radius.toInt().coerceAtLeast(1)
        val src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        boxPass(src, tmp, w, h, r, true)
        boxPass(tmp, src, w, h, r, false)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(src, 0, w, 0, 0, w, h)
        return out
    }

    private fun boxPass(input: IntArray, output: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // The window shrinks at the edges and n counts only the samples summed: with r 2,
                // pixel 0 averages pixels 0 to 2, so n is 3.
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                    val p = if (horizontal) input[line * w + k] else input[k * w + line]
                    a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF; n++
                }
                val idx = if (horizontal) line * w + i else i * w + line
                output[idx] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
