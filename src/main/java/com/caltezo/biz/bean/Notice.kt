package com.caltezo.biz.bean

/**
 * A home-page announcement: its title and text, and the page it links to.
 */
class Notice {
    var title: String? = null
    var text: String? = null
    var link: String? = null
}
