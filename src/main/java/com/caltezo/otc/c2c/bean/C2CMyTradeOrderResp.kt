/*
 * A named ArrayList of C2CTradeOrderDetail entries, adding no members.
 */
package com.caltezo.otc.c2c.bean

import java.util.ArrayList

class C2CMyTradeOrderResp : ArrayList<C2CTradeOrderDetail>()
