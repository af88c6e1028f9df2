/*
 * Fetches, decodes and stores bitmaps, reporting failures by printing the stack trace and
 * returning null or an empty string instead of throwing. loadBitmapFromUrl downloads on a new
 * background thread and hands the result to its callback on that same thread. downloadToMediaStore
 * chains that download into saveBitmapToMediaStore, which inserts the bitmap into MediaStore and
 * turns the returned content URI into a file path through getImagePath. saveBitmapToFile works
 * separately: it writes a JPEG to one fixed file in external storage.
 */
package com.caltezo.core.widget.album

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.concurrent.thread

/**
 * 图片工具类
 */
object ImageUtils {

    /**
     * 根据Url下载bitmap资源并回调
     *
     * @param url 下载路径
     * @param callback bitmap返回回调
     */
    fun loadBitmapFromUrl(url: String, callback: ((Bitmap?) -> Unit)) {
        // The body runs on a newly started thread, so the callback is also invoked off the main
        // thread and callers must switch threads before touching UI.
        thread {
            var bitmap: Bitmap? = null
            var httpURLConnection: HttpURLConnection? = null

            try {
                httpURLConnection = URL(url).openConnection() as HttpURLConnection
                val inputStream: InputStream

                httpURLConnection.doInput = true
                httpURLConnection.connect()
                inputStream = httpURLConnection.inputStream
                // use closes the stream after decoding; decodeStream yields null for data that is
                // not an image, which reaches the callback the same way a network failure does.
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Runs whether or not decoding succeeded; the connection stays null when URL
                // construction itself threw.
                httpURLConnection?.disconnect()
            }

            // Only MalformedURLException and IOException are caught, so any other exception ends
            // the thread before this line runs.
            callback(bitmap)
        }
    }

    /**
     * 通过Base64解码获取 bitmap 图片
     *
     * @param base64Image 图片源Base64 字符串
     */
    fun decodeBase64(base64Image: String): Bitmap? {
        val imageByte: ByteArray
        var bitmap: Bitmap? = null
        try {
            // Strips a PNG or JPEG data-URI prefix so only the payload is decoded; other prefixes
            // remain, decoding fails, and the catch leaves the result null.
            imageByte = Base64.decode(base64Image.replace("data:image/png;base64,", "").replace("data:image/jpeg;base64,", ""), 0)
            // decodeByteArray returns null for bytes that are not an image.
            bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * 把bitmap存入系统媒体库
     *
     * @param bitmap bitmap图片
     * @return Result String. 存储完毕的 Bitmap 路径
     */
    fun saveBitmapToMediaStore(context: Context, bitmap: Bitmap?): String {
        var imagePath = ""

        try {
            // The title is "shareImage" followed by the current time in milliseconds, so
            // successive saves get distinct titles.
            val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "shareImage${System.currentTimeMillis()}", "share image")
            imagePath = getImagePath(context, Uri.parse(url))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return imagePath
    }

    /**
     * 下载图片并保存到媒体库
     *
     * @param url 图片url
     * @param callback 下载回调
     */
    fun downloadToMediaStore(context: Context, url: String, callback: ((String) -> Unit)) {
        try {
            // The work is asynchronous, so this try only covers starting the download thread, not
            // the later save or callback.
            loadBitmapFromUrl(url) {
                // A null bitmap is still passed on, and the resulting empty path tells the
                // callback that the download or save failed.
                val path = saveBitmapToMediaStore(context, it)
                callback(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据Uri拿到对应的文件path
     *
     * @return Result String. 文件路径
     */
    fun getImagePath(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            // A null cursor makes !! throw here, and the catch below turns that into an empty
            // string.
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The moveToFirst result is ignored; on an empty cursor the read below throws and the
            // method returns "".
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } catch (e: Exception) {
        } finally {
            // Runs on both exits, including the successful return inside the try.
            cursor?.close()
        }
        return ""
    }

    /**
     * 将bitmap存储到sdcard
     *
     * @param bitmap bitmap图片
     * @return Result String. bitmap在SD卡的路径
     */
    fun saveBitmapToFile(bitmap: Bitmap): String {
        // The name is fixed, so each call deletes and replaces the file written by the previous
        // call.
        val file = File(Environment.getExternalStorageDirectory(), "upload.jpg")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        lateinit var fileOutPutStream: FileOutputStream
        try {
            fileOutPutStream = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // The only failure that stops the method early; it yields an empty path.
            return ""
        }
        // JPEG at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutPutStream)
        try {
            fileOutPutStream.flush()
            fileOutPutStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The path is returned even when flushing or closing failed.
        return file.path
    }
}
