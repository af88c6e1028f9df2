package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class KycImageInfo {
    var imageId: Int = 0
    var imageType: Int = -1
    var imagePath: String = ""

    // Two images are considered equal when they share the same type
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as KycImageInfo
        // imageId and imagePath are ignored, so sets keep one image per type.
        if (imageType != other.imageType) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashing only imageType keeps hashCode consistent with equals.
        return imageType
    }
}
