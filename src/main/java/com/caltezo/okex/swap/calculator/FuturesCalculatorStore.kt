/*
 * Holds the last calculator result written by FuturesCalculatorCallback, and is null until then.
 */
package com.caltezo.okex.swap.calculator

import com.caltezo.biz.bean.swap.FuturesCalculatorResp

object FuturesCalculatorStore {
    var result: FuturesCalculatorResp? = null
}
