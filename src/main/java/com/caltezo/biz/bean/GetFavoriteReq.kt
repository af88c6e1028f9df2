/*
 * Carries the favorite kind to request, left at -1 until it is set.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class GetFavoriteReq {

    /**
     * 0 现货 1 期货
     */
    var type = -1
}
