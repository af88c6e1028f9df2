package com.caltezo.biz.bean

/**
 * A page of the home carousel: its picture, title and the link it opens.
 */
class Carousel {
    var title: String? = null
    var imagePath: String? = null
    var link: String? = null
    var type: Int = 0
}
