/*
 * Glide transformation that draws the source image into a same-size bitmap with rounded corners.
 * The radius is converted from dp to pixels once, at construction.
 */
package com.caltezo.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide transformation that rounds the image's corners by radiusDp.
 */
class RoundedTransformation(context: Context, radiusDp: Int) : BitmapTransformation(context) {
    private val radius = radiusDp * context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A pooled bitmap of the source's size is reused when Glide has one, otherwise a new one
        // is allocated. The output keeps the source size, not outWidth and outHeight.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader paints the source image through the rounded rectangle, and anti-aliasing
        // smooths the corner edges.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * Glide keys its cache by this id, so images rounded at different radii are cached separately.
     */
    override fun getId(): String = "RoundedTransformation$radius"
}
