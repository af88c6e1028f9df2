package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/** One page of GET /v3/c2c/orders/. */
@Keep
class C2COrdersResp {
    var items: ArrayList<C2COrder> = ArrayList()
}
