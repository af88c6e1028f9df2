/*
 * Holds a pushed order book snapshot and converts it to a BuySellDepthBean.Depth. Each level is a
 * [price, amount] string pair parsed through BigDecimal into doubles. Amounts stay raw when the
 * amount setting is 1. Otherwise they are scaled with the contract's unit amount and the level
 * price.
 */
package com.caltezo.biz.bean.swap

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import java.math.BigDecimal

class FuturesDepthResp {
	//初始推送全部
	var init = false
	//合约
	var contract = ""
	//时间
	var time = ""

	//[卖方报价,买方报价]
	var asks: ArrayList<ArrayList<String>>? = null
	var bids: ArrayList<ArrayList<String>>? = null

	fun convert(contract: String): BuySellDepthBean.Depth {
		// Looked up from the contract argument, not from the contract field.
		val rate = SwapViewConfig.getInstance().getUnitAmountFor(contract)
		val depth = BuySellDepthBean.Depth()

		// toList iterates over a copy of the asks, and a null side adds no levels.
		asks?.toList()?.forEach {
			val item = BuySellDepthBean.Depth.DepthItem()
			item.mPrice = BigDecimal(it[0]).toDouble()

			//数量单位为1时使用原值，否则按合约面值换算
			item.mAmount = if (SwapSettings.getAmount(BizModule.getContext()) == 1)
				BigDecimal(it[1]).toDouble()
			else
				FuturesUtils.scaleByRate(BigDecimal(it[1]).toDouble(), rate, item.mPrice)

			depth.mAsks.add(item)
		}

		// Bids are kept in received order, and each level is scaled by the same rule as the asks.
		bids?.forEach {
			val item = BuySellDepthBean.Depth.DepthItem()
			item.mPrice = BigDecimal(it[0]).toDouble()
			item.mAmount = BigDecimal(it[1]).toDouble()

			//数量单位为1时使用原值，否则按合约面值换算
			item.mAmount = if (SwapSettings.getAmount(BizModule.getContext()) == 1)
				BigDecimal(it[1]).toDouble()
			else
				FuturesUtils.scaleByRate(BigDecimal(it[1]).toDouble(), rate, item.mPrice)

			depth.mBids.add(item)
		}

		return depth
	}
}
