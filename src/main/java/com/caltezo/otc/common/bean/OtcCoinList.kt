/*
 * ArrayList of currency pairs under its own name, adding no members.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class OtcCoinList : ArrayList<CurrencyPairVo>()
