package com.jalrorel.baseconfig.d

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * Reads the QR code in a picture from the album.
 */
object QrCodeHelper {

    /** Pictures are scaled down to about this many pixels a side before they are read. */
    private const val MAX_SIDE = 1024

    /**
     * Reads the code off the main thread; the callback runs on the activity's main thread, with
     * the picture and the code's text, or as failed when the picture can't be read or holds no
     * code.
     */
    fun createQrCode(activity: Activity, path: String, callback: CodeUtils.AnalyzeCallback) {
        Thread {
            val (bitmap, text) = try {
                val picture = decodeFile(path)
                Pair(picture, if (picture == null) null else readCode(picture))
            } catch (e: Exception) {
                // A picture that can't be read counts as one without a code.
                Pair<Bitmap?, String?>(null, null)
            }
            activity.runOnUiThread {
                if (bitmap == null || text.isNullOrEmpty()) {
                    callback.onAnalyzeFailed()
                } else {
                    callback.onAnalyzeSuccess(bitmap, text)
                }
            }
        }.start()
    }

    private fun decodeFile(path: String): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, options)
    }

    private fun readCode(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "utf-8")
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: ReaderException) {
            null
        }
    }
}
