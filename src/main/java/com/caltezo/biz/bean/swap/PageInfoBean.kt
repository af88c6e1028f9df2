/*
 * Holds the paging position and sizes returned alongside a paged list.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class PageInfoBean {
    //当前页数
    var current: Int = 0
    //总页数
    var pages: Int = 0
    //一页数量
    var size: Int = 0
}
