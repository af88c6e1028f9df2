/*
 * Paging fields size, current and pages, each an int starting at zero.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapPageInfo {
    var size = 0
    var current = 0

    /**
     * 不知道是不是叫做pages
     */
    var pages = 0
}
