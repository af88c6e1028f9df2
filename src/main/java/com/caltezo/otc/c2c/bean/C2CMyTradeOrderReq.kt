package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/** Query of GET /v3/c2c/tradingOrders/my (the user's own adverts); it carries no fields. */
@Keep
class C2CMyTradeOrderReq
