/*
 * Initializes the Unicorn SDK with a key read through require, and supplies it an image loader
 * backed by Glide. Asynchronous loads decode the URL into a Bitmap and forward success or failure
 * to the SDK's listener. Synchronous loads return null.
 */
package com.caltezo.okex.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.caltezo.biz.config.require
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnicornImageLoader

object UnicornHelper {
    fun init(context: Context) {
        Unicorn.init(context, "KEY_QIYU_KEY".require<String>(), null, ImageLoader(context))
    }

    class ImageLoader(private val context: Context) : UnicornImageLoader {
        override fun loadImage(url: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
            // The requested size is used only when both dimensions are positive. Otherwise both
            // become Target.SIZE_ORIGINAL, so a 200x0 request loads at full size, not at width
            // 200.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(ImageTarget(listener, if(width > 0 && height > 0) width else Target.SIZE_ORIGINAL,
                            if(width > 0 && height > 0) height else Target.SIZE_ORIGINAL))
        }

        /**
         * Returns null for every request. Images are delivered only through loadImage.
         */
        override fun loadImageSync(url: String?, width: Int, height: Int): Bitmap? {
            return null
        }

        private class ImageTarget(
                private val listener: ImageLoaderListener?, width: Int, height: Int):
                SimpleTarget<Bitmap>(width, height) {
            /**
             * With a null listener the image is still loaded, but the result is dropped.
             */
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                listener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                listener?.onLoadFailed(e)
            }
        }
    }

}
