package com.caltezo.biz.bean

/**
 * A page of the home carousel: its picture, title and the link it opens.
 */
class Carousel : java.io.Serializable {
    var title: String? = null
    var imagePath: String? = null
    var imageUrl: String? = null
    var originalImageUrl: String? = null
    var link: String? = null
    var type: Int = 0
}
