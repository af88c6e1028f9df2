package com.caltezo.core.widget.album

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Picks one picture from the album: [pickImage] opens the picker, and the host hands its
 * onActivityResult to [onActivityResult], which decodes the picture halved while both sides stay at
 * least [MAX_SIDE] pixels.
 */
object AlbumHelper {
    const val REQUEST_PICK_IMAGE = 0x616c
    private const val MAX_SIDE = 1280

    private fun pickIntent() = Intent(Intent.ACTION_PICK).setType("image/*")

    fun pickImage(fragment: Fragment) = fragment.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE)

    fun pickImage(activity: Activity) = activity.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE)

    /** [context] must be an Activity. */
    fun pickImage(context: Context) = pickImage(context as Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: ImageLoadListener) {
        val uri = data?.data
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        listener.onImageLoaded(uri, decode(uri))
    }

    private fun decode(uri: Uri) = try {
        val resolver = com.caltezo.core.app.CoreApplication.appContext.contentResolver
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, MAX_SIDE, MAX_SIDE)
        options.inJustDecodeBounds = false
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }
}
