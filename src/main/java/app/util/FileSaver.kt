/*
 * Saves images, videos and downloaded bodies to storage and registers images and videos with the
 * media store. Bitmap bytes flow from saveBitmapWithListener through decodeBitmap into saveBitmap,
 * which writes a JPEG and then hands the file to addToGallery. The listener learns the result only
 * from whether saveBitmap returned a path. saveVideo copies an existing file into a new file named
 * by createVideoFile and, after a complete copy, inserts a video row built by buildVideoValues.
 * All members are companion functions without shared fields, and every file write runs on the
 * caller's thread.
 */
package app.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.text.TextUtils
import app.log.Logger
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLConnection

class FileSaver {
    companion object {
        /**
         * Returns null when the bytes are not an image BitmapFactory can decode; saveBitmap turns
         * that null into a failure.
         */
        fun decodeBitmap(bmp: ByteArray): Bitmap? {
            return BitmapFactory.decodeByteArray(bmp, 0, bmp.size)
        }

        fun readFileToString(file: File): String {
            var content = ""
            try {
                val inputStream = FileInputStream(file)
                // The buffer is sized from available() and filled by a single read; on any
                // exception the trace is printed and the initial empty string is returned.
                val length = inputStream.available()
                val buffer = ByteArray(length)
                inputStream.read(buffer)
                content = String(buffer, Charsets.UTF_8)
                inputStream.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return content
        }

        fun saveBitmapWithListener(
            context: Context,
            bmp: ByteArray,
            listener: SaveListener
        ) {
            // The file name is the current time in milliseconds plus .jpg, for example
            // 1234567890123.jpg.
            val filePath = saveBitmap(
                context, decodeBitmap(
                    bmp
                ), "${System.currentTimeMillis()}.jpg"
            )
            // saveBitmap returns an empty string for a null bitmap or a failed write, which are
            // reported through onFailure.
            if (TextUtils.isEmpty(filePath)) {
                listener.onFailure()
            } else {
                listener.onSuccess()
            }
        }

        /**
         * Copies the given source file into a new file from createVideoFile, reports the copy
         * result to listener, and only after a complete copy registers the new file as a video.
         * The listener is called on the caller's thread before this function returns.
         */
        fun saveVideo(
            context: Context,
            bmp: File,
            listener: SaveListener
        ) {
            val fileOut = createVideoFile(context)
            val nowFile = fileOut
            var outputStream: FileOutputStream? = null
            var inputStream: FileInputStream? = null
            var bufferedInputStream: BufferedInputStream? = null
            var copied = false
            try {
                outputStream = FileOutputStream(fileOut)
                inputStream = FileInputStream(
                    bmp
                )
                bufferedInputStream = BufferedInputStream(inputStream)
                // Copies in 1024-byte chunks; read returns -1 at the end of the source, and each
                // write uses only the bytes actually read, so the last short chunk is not padded.
                var bArr = ByteArray(1024)
                var read = bufferedInputStream.read(bArr)
                while (read != -1) {
                    outputStream.write(bArr, 0, read)
                    read = bufferedInputStream.read(bArr)
                }
                // Success is reported before the MediaStore insert below. That insert runs only
                // when the copy finished.
                copied = true
                listener.onSuccess()
            } catch (e: FileNotFoundException) {
                listener.onFailure()
                e.printStackTrace()
            } catch (e: IOException) {
                listener.onFailure()
                e.printStackTrace()
            } finally {
                // The streams are closed here whether the copy succeeded or threw.
                outputStream?.close()
                inputStream?.close()
                bufferedInputStream?.close()
            }
            // A failed copy returns here, so no media row is inserted for a partial file.
            if (!copied) {
                return
            }
            val resolver: ContentResolver = context.contentResolver
            resolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                buildVideoValues(
                    context, nowFile, System.currentTimeMillis()
                )
            )
        }

        /**
         * The name is the current time in milliseconds under the app-specific movies directory;
         * the file itself is created only when saveVideo opens it for writing.
         */
        fun createVideoFile(context: Context): File {
            val f = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            return File(
                f, "${System
                    .currentTimeMillis()}.mp4"
            )
        }

        /**
         * Builds the media row for a copied video: its name, a fixed mp4 type, its absolute path
         * and its byte size, so it must run after the copy has finished for the size to be final.
         */
        private fun buildVideoValues(
            context: Context,
            file: File,
            timestamp: Long
        ): ContentValues {
            val values = ContentValues()
            values.put(
                MediaStore.Video.Media.TITLE,
                file.name
            )
            values.put(
                MediaStore.Video.Media.DISPLAY_NAME,
                file.name
            )
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // DATE_TAKEN keeps milliseconds, while DATE_MODIFIED and DATE_ADDED are stored in
            // seconds; a timestamp of 1234567890123 gives 1234567890 for both.
            values.put(
                MediaStore.Video.Media.DATE_TAKEN,
                timestamp
            )
            values.put(
                MediaStore.Video.Media.DATE_MODIFIED,
                timestamp / 1000
            )
            values.put(
                MediaStore.Video.Media.DATE_ADDED,
                timestamp / 1000
            )
            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
            values.put(MediaStore.Video.Media.SIZE, file.length())
            return values
        }

        /**
         * Streams the response body into a file with a fixed name in the app's documents directory
         * and returns that file, or null if anything threw. Because the name never changes, an
         * existing file is deleted first and each call replaces the previous download.
         */
        fun saveResponseBody(
            context: Context,
            responseBody: ResponseBody
        ): File? {
            var `is`: InputStream? = null
            var out: FileOutputStream? = null
            return try {
                `is` = responseBody.byteStream()
                val buffer = ByteArray(2048)
                var len: Int
                val file = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "acme_file"
                )
                if (file.exists()) {
                    file.delete()
                }
                out = FileOutputStream(file)
                // Copies in 2048-byte chunks, writing only len bytes of each read until -1 marks
                // the end of the body.
                while (`is`!!.read(buffer).also { len = it } != -1) {
                    out.write(buffer, 0, len)
                }
                out.flush()
                file
            } catch (e: java.lang
                .Exception) {
                e.printStackTrace()
                null
            } finally {
                // Both streams are closed even after a failure; an exception from closing is
                // printed and does not change the returned value.
                try {
                    out?.close()
                    `is`?.close()
                } catch (e: java.lang
                    .Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Writes data to path, creating missing parent directories first and overwriting an
         * existing file. An IOException is printed and not rethrown, so the caller gets no signal
         * of failure.
         */
        fun writeBytes(
            path: String,
            data: ByteArray
        ) {
            try {
                val file = File(path)
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                }
                val writer = FileOutputStream(file)
                // use closes the stream even when write throws.
                writer.use { it.write(data) }
                // Logs the resulting length at error level once the stream has been closed.
                Logger.error(
                    "file length ${file.length()} "
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Returns "" when bitmap is null or when writing the file threw. Otherwise it returns the
         * absolute path; a failed gallery copy is only logged by addToGallery.
         */
        fun saveBitmap(
            context: Context,
            bitmap: Bitmap?,
            name: String
        ): String {
            // A null bitmap, such as one that failed to decode, is logged and returns the empty
            // string before any file is touched.
            if (bitmap == null) {
                Logger.error("图片保存失败")
                return ""
            }
            // From Android 10 the image goes to the app-specific pictures directory; older
            // versions write to a folder under the shared external storage root.
            val file = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
            } else {
                File(Environment.getExternalStorageDirectory().absolutePath + "/ACME", name)
            }
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            try {
                val out = FileOutputStream(file)
                out.use {
                    // JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                // The gallery step sits inside the try, so an exception that escapes addToGallery
                // also makes this method return the empty string.
                addToGallery(context, file)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("图片保存失败")
                return ""
            }
            return file.absolutePath
        }

        /**
         * Looks up the MIME type from the file name's extension in the JDK file name map, for
         * example image/jpeg for a .jpg name; an unknown extension gives null.
         */
        fun getMimeType(file: File): String? {
            val fileNameMap = URLConnection.getFileNameMap()
            return fileNameMap.getContentTypeFor(file.name)
        }

        /**
         * Adds the image to the gallery: on Android 10+ it is copied into DCIM through
         * MediaStore, on older versions the media scanner is asked to pick it up.
         */
        fun addToGallery(
            context: Context,
            file: File
        ) {
            val type = getMimeType(file)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val displayName = file.name
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                values.put(MediaStore.Images.Media.MIME_TYPE, type)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                val resolver: ContentResolver = context.contentResolver
                // insert returns null when the row cannot be created; that case is logged and
                // nothing is copied.
                val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (uri == null) {
                    Logger.error("图片保存失败")
                    return
                }
                try {
                    // The new row is filled by copying the source file's bytes into the stream
                    // opened on its URI; use closes both streams.
                    val out: OutputStream? = resolver.openOutputStream(uri)
                    out!!.use {
                        FileInputStream(file).use { inputStream ->
                            FileUtils.copy(inputStream, out)
                        }
                    }
                    Logger.error("图片保存成功")
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                // Before Android 10 the file already sits in shared storage, so the scanner needs
                // only its path and MIME type. The callback arrives asynchronously after this
                // method has returned.
                MediaScannerConnection.scanFile(
                    com.blankj.utilcode.util.d_2.a(), arrayOf(file.path), arrayOf<String?>(type),
                    object : MediaScannerConnection.OnScanCompletedListener {
                        override fun onScanCompleted(
                            path: String,
                            uri: Uri?
                        ) {
                            Logger.error("图片已成功保存到$path")
                            // When the scan completes, a scan-file broadcast for the same file is
                            // also sent through the caller's context.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(file)
                            context.sendBroadcast(intent)
                        }
                    }
                )
            }
        }
    }

    /**
     * Receives the result of saveBitmapWithListener and saveVideo and is called on the thread that
     * invoked them.
     */
    interface SaveListener {
        fun onSuccess()
        fun onFailure()
    }
}
