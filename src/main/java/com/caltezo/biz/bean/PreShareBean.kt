/*
 * Holds share fields that are either set directly or parsed from JSON, and turns them into
 * ShareBean objects for the share SDK. getShareBean builds one from the current fields. parseJson
 * reads a JSON string into a PreShareBean, strips a local image path, and picks the share type
 * from the image's location.
 */
package com.caltezo.biz.bean

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.caltezo.core.app.CoreApplication
import com.caltezo.sharesdk.entry.ShareBean
import com.caltezo.sharesdk.util.ImageUtils

/**
 * 分享bean预加载
 */
open class PreShareBean {
    var title: String? = null
    var body: String? = null
    var linkUrl: String? = null
    var imageUrl: String? = null
    var imagePath: String? = null
    /**
     * Setting this also overwrites imagePath with whatever ImageUtils.base64ToPath returns, so a
     * later direct assignment to imagePath replaces that result.
     */
    var base64Image: String? = null
        set(value) {
            field = value
            imagePath = ImageUtils.base64ToPath(CoreApplication.appContext, value)
        }

    fun getShareBean(): ShareBean {
        return getShareBean("normal")
    }

    fun getShareBean(type: String): ShareBean {
        return ShareBean(title, body, linkUrl, imageUrl, imagePath, type)
    }

    companion object {
        fun parseJson(json: String): ShareBean? {
            return parseJson(json, "normal")
        }

        fun parseJson(json: String, type: String): ShareBean? {
            var bean: ShareBean? = null
            // Null or empty json skips parsing and returns null.
            if (!TextUtils.isEmpty(json)) {
                val preShareBean = JSON.parseObject(json, PreShareBean::class.java)
                var image = if (TextUtils.isEmpty(preShareBean.imageUrl)) preShareBean.imagePath else preShareBean.imageUrl
                var newType = type
                // a local file image switches the share type to its local variant
                if (image != null && (image.startsWith("file://") || image.startsWith("/"))) {
                    preShareBean.imagePath = image?.replace("file://", "")
                    when (type) {
                        "normal" -> newType = "local_image_remote_text"
                        "image" -> newType = "local_image"
                    }
                }
                bean = ShareBean(
                    preShareBean.title, preShareBean.body, preShareBean.linkUrl,
                    preShareBean.imageUrl, preShareBean.imagePath, newType
                )
            }
            return bean
        }
    }
}
