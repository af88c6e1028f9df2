/*
 * Holds an iceberg-order form for futures. Each of four input views has a text listener that
 * clamps or stores its text in a string field and then recomputes whether submit is enabled.
 * getLabels and getValues return parallel lists for display. sendOrder turns the stored strings
 * into a TradeIceReq and sends it through the API service, passing non-null responses to the
 * listener. inflateLayout must run before setPriceFormat, setAmountUnit, reset or setAmount, since
 * they use the lateinit views.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeIceRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import java.math.BigDecimal

/**
 * 冰山策略
 */

class IcebergStrategy(context: Context) : BaseStrategyView(context) {

  private lateinit var inputVariance: FuturesInputView  // 价格幅度
  private lateinit var inputTotalAmount: FuturesInputView    // 总数量
  private lateinit var inputAvgAmount: FuturesInputView    // 单笔数量
  private lateinit var inputLimitPrice: FuturesInputView//价格限制型

  /**
   * These strings hold the last accepted text of each input, and updateValidity treats an empty
   * string as a missing field.
   */
  private var variance = ""
  private var totalAmount = ""
  private var avgAmount = ""
  private var limitPrice = ""

  override fun inflateLayout() {
    super.inflateLayout()
    inputVariance = findView(R.id.input_variance)
    inputTotalAmount = findView(R.id.input_total_amount)
    inputAvgAmount = findView(R.id.input_avg_amount)
    inputLimitPrice = findView(R.id.input_limit_price)

    inputVariance.setInputFilter(2)
    inputVariance.setOnTextChangedListener {
      // Values above 1 are rewritten to "1" without storing them, so in this call variance keeps
      // its previous value.
      if (it.isNotEmpty() && it.toDouble() > 1) {
        inputVariance.setText("1")
        (context.getString(R.string.futures_trade_edit_error_iceberg_price_variance, 1))?.showToastText()
      } else {
        variance = it
        updateValidity()
      }
    }

    inputTotalAmount.setOnTextChangedListener {
      // When validateAmount rejects the text, the field is set to MAX_AMOUNT and totalAmount is
      // not updated in this call.
      if (!validateAmount(it)) {
        inputTotalAmount.setText("$MAX_AMOUNT")
      } else {
        totalAmount = it
        updateValidity()
      }
    }

    inputAvgAmount.setOnTextChangedListener {
      // BigDecimal.toLong truncates, so "2.9" is compared as 2 against the bounds.
      if (mUnit == 1 && mCoinItem != null && it.isNotEmpty()) {
        val max = mCoinItem!!.iceSingleAvgMaxAmount
        val min = mCoinItem!!.iceSingleAvgMinAmount
        // Limits apply only in contract mode. Below the minimum, a toast is shown and the
        // stored avgAmount is cleared. Above it, the text is replaced with the maximum.
        if (BigDecimal(it).toLong() < min) {
          (context.getString(R.string.futures_trade_edit_error_iceberg_avg_amount, min, max))?.showToastText()
          // Clearing the stored value disables submit even though the rejected text stays visible
          // in the field.
          avgAmount = ""
          updateValidity()
          return@setOnTextChangedListener
        } else if (BigDecimal(it).toLong() > max) {
          (context.getString(R.string.futures_trade_edit_error_iceberg_avg_amount, min, max))?.showToastText()
          inputAvgAmount.setText("$max")
          return@setOnTextChangedListener
        }
      }
      avgAmount = it
      updateValidity()
    }

    inputLimitPrice.setOnTextChangedListener {
      limitPrice = it
      updateValidity()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.view_iceberg_futures_stategy
  }

  override fun setPriceFormat(nativeCurrency: String, digit: Int) {
    // The limit price label shows the quote currency, and digit sets the precision of the filter.
    inputLimitPrice.setLabel(nativeCurrency.uppercase())
    inputLimitPrice.setInputFilter(digit)
  }

  /**
   * Entries follow the order of getLabels. Coin-mode amounts get symbolMark as a prefix, and
   * contract-mode amounts get the contract unit string as a suffix.
   */
  override fun getValues(): ArrayList<String> {
    val values = arrayListOf<String>()
    values.add("$variance%")
    when (mUnit) {
      0 -> {
        values.add("${mCoinItem?.symbolMark}$totalAmount")
        values.add("${mCoinItem!!.symbolMark}$avgAmount")
      }
      1 -> {
        values.add(totalAmount + context.getString(R.string.futures_available_cont))
        values.add(avgAmount + context.getString(R.string.futures_available_cont))
      }
    }
    values.add("${mCoinItem?.nativeCurrencyMark}$limitPrice")

    return values
  }

  override fun getLabels(): ArrayList<String> {
    val labels = arrayOf(
        context.getString(R.string.order_ice_price_variance),
        context.getString(R.string.futures_iceberg_total_amount),
        context.getString(R.string.futures_iceberg_avg_amount),
        context.getString(R.string.futures_iceberg_price_limit)
    )

    return ArrayList(labels.asList())
  }

  fun updateValidity() {
    // hasAllInputs runs first, and && short-circuits, so allPositive never parses an empty string.
    if (hasAllInputs() && allPositive()) {
      mListener?.onSubmitEnabledChanged(true)
    } else {
      mListener?.onSubmitEnabledChanged(false)
    }
  }

  private fun hasAllInputs(): Boolean {
    return variance.isNotEmpty() && totalAmount.isNotEmpty() && avgAmount.isNotEmpty() && limitPrice.isNotEmpty()
  }

  private fun allPositive(): Boolean {
    return variance.toDouble() > 0f && totalAmount.toDouble() > 0f && avgAmount.toDouble() > 0f && limitPrice.toDouble() > 0f
  }

  override fun setAmountUnit(unit: Int) {//0-币种 1-张
    // Coin mode uses the coin's maxSizeDigit precision, while contract mode uses filter 0 for
    // whole numbers. If mCoinItem is null, coin mode changes nothing.
    when (unit) {
      0 -> {
        if (mCoinItem != null) {
          inputTotalAmount.setLabel(mCoinItem!!.symbolDesc.uppercase())
          inputTotalAmount.setInputFilter(mCoinItem!!.maxSizeDigit)

          inputAvgAmount.setLabel(mCoinItem!!.symbolDesc.uppercase())
          inputAvgAmount.setInputFilter(mCoinItem!!.maxSizeDigit)
        }
      }
      1 -> {
        inputTotalAmount.setLabel(context.getString(R.string.futures_available_cont))
        inputTotalAmount.setInputFilter(0)

        inputAvgAmount.setLabel(context.getString(R.string.futures_available_cont))
        inputAvgAmount.setInputFilter(0)
      }
    }
  }

  /**
   * Only non-null responses reach the listener, and failures are only printed.
   */
  override fun sendOrder(orderType: Int, price: Double) {
    val request = buildRequest(orderType)

    WsSessionManager.createService(ApiService::class.java)
        .sendFuturesTradeIce(request)
        .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this@IcebergStrategy) {
          override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
            if (resp != null) {
              mListener?.onOrderResult(orderType, resp)
            }
            return false
          }

          override fun onFail(ex: HttpException): Boolean {
            ex.printStackTrace()
            return false
          }
        })
  }

  private fun buildRequest(orderType: Int): TradeIceRequest.TradeIceReq {
    val request = TradeIceRequest.TradeIceReq()
    // Variance is entered as a percent, so "0.5" becomes a depthRate of 0.005.
    request.depthRate = variance.toDouble() / 100
    request.continuousPrice = limitPrice.toDouble()

    // In coin mode, amounts go through toContracts. In contract mode, BigDecimal.toInt drops any
    // fraction, so "12.7" becomes 12.
    if (mUnit == 0) {
      request.amount = toContracts(totalAmount.toDouble(), 0.0)
      request.singleAvg = toContracts(avgAmount.toDouble(), 0.0)
    } else {
      request.amount = BigDecimal(totalAmount).toInt()
      request.singleAvg = BigDecimal(avgAmount).toInt()
    }

    // The base fillRequest completes the request using orderType.
    fillRequest(request, orderType)

    return request
  }

  override fun reset() {
    inputVariance.setText("")
    inputTotalAmount.setText("")
    inputAvgAmount.setText("")
    inputLimitPrice.setText("")
  }

  override fun setAmount(amount: Double) {
    // The amount is formatted by the base formatAmount, and validity is then recomputed
    // explicitly.
    inputTotalAmount.setText(formatAmount(amount))
    updateValidity()
  }
}
