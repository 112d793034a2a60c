package app.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.FileProvider
import app.log.Logger
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a view as an image and hands an image file to WeChat, either to a chat or to Moments.
 */
object ShareHelper {
    private const val WX_PACKAGE = "com.tencent.mm"
    private const val WX_CHAT_UI = "com.tencent.mm.ui.tools.ShareImgUI"
    private const val WX_MOMENTS_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

    /**
     * Draws the view into a bitmap and writes it as a JPEG named fileName in the app's cache
     * folder; the callback gets the file's path, or null when it could not be written.
     */
    fun captureView(view: View, fileName: String, callback: ShareCallback) {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(view.context.cacheDir, fileName)
        val path = try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
        callback.onSaved(path)
    }

    /** Shares the image to a WeChat chat. */
    fun shareToWx(context: Context?, text: String, file: File) {
        share(context, WX_CHAT_UI, text, file)
    }

    /** Shares the image to WeChat Moments. */
    fun shareToFriend(context: Context?, text: String, file: File) {
        share(context, WX_MOMENTS_UI, text, file)
    }

    private fun share(context: Context?, screen: String, text: String, file: File) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_SEND)
        intent.component = ComponentName(WX_PACKAGE, screen)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // The picture sits in the app's cache folder, so it goes through the app's file provider.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.jalrorel.fileprovider", file))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.tag("ShareHelper").error("WeChat not available: ${e.message}")
        }
    }

    interface ShareCallback {
        fun onSaved(uri: String?)
    }
}
