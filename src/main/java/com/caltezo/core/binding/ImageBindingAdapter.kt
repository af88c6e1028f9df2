package com.caltezo.core.binding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.caltezo.core.glide.ImageSize

/** Loads an image url into an ImageView with Glide, each option applied only when given. */
object ImageBindingAdapter {

    /**
     * The image loads as a bitmap, the type the callers' listeners take; [decodeFormat] applies when given.
     */
    fun loadImage(
        view: ImageView, url: String?, placeholder: Drawable?, error: Drawable?,
        transformations: Array<Transformation<Bitmap>>?, size: ImageSize?, priority: Priority?,
        decodeFormat: DecodeFormat?, diskCacheStrategy: DiskCacheStrategy?,
        skipMemoryCache: Boolean, listener: RequestListener<String, Bitmap>?
    ) {
        val request = Glide.with(view.context).load(url).asBitmap().skipMemoryCache(skipMemoryCache)
        placeholder?.let { request.placeholder(it) }
        error?.let { request.error(it) }
        transformations?.let { request.transform(*it) }
        size?.let { request.override(it.width, it.height) }
        priority?.let { request.priority(it) }
        decodeFormat?.let { request.format(it) }
        diskCacheStrategy?.let { request.diskCacheStrategy(it) }
        listener?.let { request.listener(it) }
        request.into(view)
    }
}
