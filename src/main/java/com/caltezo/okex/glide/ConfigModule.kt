/*
 * Sets up Glide as it is built: applyOptions picks ARGB_8888 decoding, halves the bitmap pool size
 * that MemorySizeCalculator suggests, keeps its suggested memory cache size and uses the
 * app-internal disk cache. registerComponents then sends GlideUrl loads to InputStreams through
 * OkHttpUrlLoader.
 */
package com.caltezo.okex.glide

import android.content.Context
import android.support.annotation.Keep
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

@Keep
class ConfigModule : GlideModule {
    /**
     * 解析的Format配置 禁止使用RGB_565配置
     * 内存大小配置
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
        val diskCacheFactory = InternalCacheDiskCacheFactory(context)
        val calculator = MemorySizeCalculator(context)
        // Example: a suggested pool of 8,000,000 bytes becomes 4,000,000, and toInt drops any
        // fraction.
        builder.setBitmapPool(LruBitmapPool((calculator.bitmapPoolSize * 0.5f).toInt()))
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize))
        builder.setDiskCache(diskCacheFactory)
    }

    override fun registerComponents(context: Context, glide: Glide) {
        glide.register(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
    }
}
