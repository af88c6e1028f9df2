/*
 * Holds the USD to CNY rate, with its default read from configuration through require.
 */
package com.caltezo.biz.bean

import com.caltezo.biz.config.require

class ExchangeRateResp {
    var usd_cny_rate: Double = "KEY_DEFAULT_USD_CNY_EXCHANGE_RATE".require<Double>().toDouble()
}
