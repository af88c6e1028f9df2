/*
 * Computes a futures liquidation price from the entered open price, position amount and balance or
 * added margin, for long or short positions under cross or isolated margin. Text watchers parse
 * each field into a double, with the price held in USD, and call isReady, which only enables the
 * button. The result is recomputed by calculate on a button click, a tab change or a new leverage
 * pick. initData loads leverage and risk-rate pairs from FuturesFeeCache, and until that succeeds
 * calculate shows "--" and retries the load.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.util.SparseArray
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.futures.calculator.FuturesFeeCache
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCeiling
import com.caltezo.core.ktx.formatFloor
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import java.io.Serializable

/**
 * 爆仓计算器
 */
class CalculatorLiquidationFragment : CalculatorBaseFragment() {
  companion object Factory {
    /**
     * The symbol is stored in arguments under "symbol", and initViews reads it back from there.
     */
    fun newInstance(symbol: String): CalculatorLiquidationFragment {
      val fragment = CalculatorLiquidationFragment()
      val bundle = Bundle()
      bundle.putString("symbol", symbol)
      fragment.arguments = bundle
      return fragment
    }
  }

  private val btnOk: Button by bindView(R.id.btn_ok)
  private val tabOpenType: OTabRelativeLayout by bindView(R.id.rl_open_type)
  private val amountEdit: OEdit by bindView(R.id.amount)
  private val balanceEdit: OEdit by bindView(R.id.ed_balance)
  private val openPriceEdit: OEdit by bindView(R.id.open_price)
  private val llResult: LinearLayout by bindView(R.id.ll_result)
  private val tabMarginMode: OTabRelativeLayout by bindView(R.id.tab_margin_mode)
  private val tvMarginModeCross: OTabItem by bindView(R.id.tv_margin_mode_cross)//全仓
  private val tvMarginModeFix: OTabItem by bindView(R.id.tv_margin_mode_fix)//逐仓
  private val tvOpenTypeLong: OTabItem by bindView(R.id.tv_open_type_long)//做多
  private val tvOpenTypeShort: OTabItem by bindView(R.id.tv_open_type_short)//做空
  private val tvLeverage: TextView by bindView(R.id.tv_leverage_value)//杠杆倍数
  private val tvLiquidation: TextView by bindView(R.id.liquidation) //爆仓价
  private val tvBalanceType: TextView by bindView(R.id.balance_type)
  private val amountSuffix: TextView by bindView(R.id.amount_suffix)
  private val openPriceSuffix: TextView by bindView(R.id.open_price_suffix)
  private val liquidationSuffix: TextView by bindView(R.id.liquidation_suffix)
  private val balanceSuffix: TextView by bindView(R.id.balance_suffix)

  /**
   * Stays 100 unless ContractSelector reports a non-zero unitAmount; calculate returns early if
   * this is 0.
   */
  private var faceValue = 100.0 //面值
  /**
   * Filled in data.rateInfo order by initData; while it is empty, tapping the leverage label
   * retries the load instead of opening the picker.
   */
  private val leverRates = ArrayList<Int>() //杠杆倍数
  /**
   * Keyed by leverRate, holding that leverage's riskRate.
   */
  private val rateMap = SparseArray<Double>()
  /**
   * Replaced by the first loaded rateInfo entry, or by the picker result.
   */
  private var leverage = 10
  private var symbol = "BTC"
  override fun getLayoutId(): Int = R.layout.view_futures_calculator_liquidation

  private var amount = 0.0//数量
  private var balance = 0.0//余额
  /**
   * Held in USD: when the price type is 1, the entered value is divided by the USD/CNY rate.
   */
  private var openPrice = 0.0  //开仓价
  private var openType = 0 //开仓类型 0做多 1作空
  private var marginMode = 0//保证金模式 0全仓 1逐仓
  /**
   * Set after the first non-null load; until then calculate shows "--" instead of a price.
   */
  private var rateLoaded = false
  /**
   * Stays 0.0 until rates load and the current leverage is found in rateMap.
   */
  private var riskRate = 0.0

  override fun initViews(view: View, savedInstanceState: Bundle?) {
    symbol = arguments.getString("symbol")

    // Matches the field defaults openType 0 (long) and marginMode 0 (cross).
    tvOpenTypeLong.isSelected = true
    tvMarginModeCross.isSelected = true

    //宽度处理
    val treeObserver = tvLeverage.viewTreeObserver
    // Runs once, because it removes itself at first layout, after tvLeverage has a measured width.
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        tvLeverage.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val crossLayoutPara = tvMarginModeCross.layoutParams
        val longLayoutPara = tvOpenTypeLong.layoutParams
        val shortLayoutPara = tvOpenTypeShort.layoutParams
        val fixLayoutPara = tvMarginModeFix.layoutParams
        // Each of the four tab items gets 9/20 of the leverage label's width, e.g. 400 px gives
        // 180 px.
        val width = (9.0 * tvLeverage.width / 20).toInt()
        longLayoutPara.width = width
        shortLayoutPara.width = width
        crossLayoutPara.width = width
        fixLayoutPara.width = width
        tvMarginModeCross.layoutParams = crossLayoutPara
        tvOpenTypeLong.layoutParams = longLayoutPara
        tvOpenTypeShort.layoutParams = shortLayoutPara
        tvMarginModeFix.layoutParams = fixLayoutPara
      }
    }
    treeObserver.addOnGlobalLayoutListener(listener)

    openPriceEdit.addTextWatcher(openPriceWatcher)
    amountEdit.addTextWatcher(amountWatcher)
    balanceEdit.addTextWatcher(balanceWatcher)

    if (ContractSelector.getInstance().unitAmount != 0.0) {
      faceValue = ContractSelector.getInstance().unitAmount
    }
    // Index 0 is cross and any other index is isolated; the balance label changes because the
    // isolated formula treats balance as added margin.
    tabMarginMode.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
      override fun onSelectedIndexChanged(index: Int) {
        if (index == 0) {
          marginMode = 0 //全仓
          tvBalanceType.setText(R.string.futures_calculator_account_blance)
        } else {
          marginMode = 1 //逐仓
          tvBalanceType.setText(R.string.futures_calculator_added_margin)
        }
        calculate()
      }
    })

    // The index is used directly as openType, so the tab order must be long, then short.
    tabOpenType.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
      override fun onSelectedIndexChanged(index: Int) {
        openType = index
        calculate()
      }
    })

    // With amount type 0 the amount is in coins, so its suffix shows the symbol; with price type 1
    // prices are shown in CNY.
    if (FuturesSettings.getAmountType(activity) == 0) {
      amountSuffix.text = symbol
    }
    var unitName = resources.getString(R.string.usd)
    if (FuturesSettings.getPriceType(activity) == 1) {
      unitName = resources.getString(R.string.cny)
    }
    openPriceSuffix.text = unitName
    liquidationSuffix.text = unitName
    balanceSuffix.text = symbol

    // Starts the rate load; the leverage label keeps its layout text until the callback runs.
    initData()
    btnOk.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        calculate()
      }
    })

    tvLeverage.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (leverRates.size == 0) {
          initData()
        } else {
          val intent = Intent()
          // Passes the loaded leverages and the current one; the choice comes back through
          // onActivityResult.
          intent.putExtra("lever_rate_list", leverRates as Serializable)
          intent.putExtra("selected_lever_rate", leverage)
          intent.putExtra("is_from_calculator", true)

          intent.setClass(activity, FuturesLeverRateSelectActivity::class.java)
          startActivityForResult(intent, 0)
        }
      }
    })
  }

  override fun initData() {
    // Skips null data or a fragment no longer added; every reload resets leverage to the first
    // entry, replacing an earlier pick.
    FuturesFeeCache.loadFees { data ->
      if (data != null && isAdded) {
        rateLoaded = true
        for (leverRateInfo in data.rateInfo) {
          rateMap.put(leverRateInfo.leverRate, leverRateInfo.riskRate)
        }

        if (data.rateInfo.isNotEmpty()) {
          leverage = data.rateInfo[0].leverRate
        }
        // If leverage is missing from rateMap, riskRate keeps its previous value.
        rateMap[leverage]?.let {
          riskRate = it
        }

        // Cleared first so repeated loads don't duplicate entries.
        leverRates.clear()
        for (leverRateInfo in data.rateInfo) {
          leverRates.add(leverRateInfo.leverRate)
        }
        tvLeverage.text = activity?.resources?.getString(R.string.futures_calculator_leverage_format,
                leverage.toString(), "X")
      }
    }

  }

  /**
   * Empty or unparsable text becomes 0, which makes isReady false.
   */
  private val openPriceWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
    override fun afterTextChanged(str: Editable) {
      try {
        openPrice = str.toString().toDouble()
      } catch (nfe: NumberFormatException) {
        openPrice = 0.0
      }
      // The price type is read on every edit, so the stored price follows the current setting.
      val priceType = FuturesSettings.getPriceType(activity)
      if (priceType == 1) {
        openPrice /= UserExchangeRate.getUsdCnyRate()
      }
      isReady()
    }
  }

  private val balanceWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
    override fun afterTextChanged(str: Editable) {
      try {
        balance = str.toString().toDouble()
      } catch (nfe: NumberFormatException) {
        balance = 0.0
      }
      isReady()
    }
  }

  private val amountWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
    override fun afterTextChanged(str: Editable) {
      // When the amount type is 1 (contracts), the field is switched to whole-number input on each
      // edit.
      if (FuturesSettings.getAmountType(activity) == 1) {
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER)
      }
      try {
        amount = str.toString().toDouble()
      } catch (nfe: NumberFormatException) {
        amount = 0.0
      }
      isReady()
    }
  }

  /**
   * Balance may be 0, but the price and amount must be positive; this only toggles the button,
   * while calculate acts on the result.
   */
  override fun isReady(): Boolean {
    val isReady = openPrice > 0 && balance >= 0 && amount > 0
    btnOk.isEnabled = isReady
    return isReady
  }

  override fun calculate() {
    if (isReady()) {
      llResult.visibility = View.VISIBLE

      if (openPrice == 0.0 || faceValue == 0.0) {
        return
      }
      // Coins per contract at the open price, e.g. 100 / 1000 = 0.1.
      val numPerPrice = faceValue / openPrice

      val unitAmount: Double

      // Amount type 1 means the amount is already a contract count; otherwise a coin amount is
      // converted to contracts.
      if (FuturesSettings.getAmountType(activity) == 1) {
        //张
        unitAmount = amount
      } else {
        //币
        if (numPerPrice == 0.0) {
          unitAmount = 0.0
        } else {
          // E.g. 2.5 coins / 0.1 = 25 contracts; counts of 1 or less become 1, and larger ones go
          // through formatTruncated with 0 digits.
          val contract = amount / numPerPrice
          unitAmount = if (contract <= 1) {
            1.0
          } else {
            formatTruncated(0, contract).toDouble()
          }
        }
      }

      //多空
      var direction = 0
      // direction is 1 for long and -1 for short. It flips the sign of the position terms in both
      // formulas.
      when (openType) {
        // Any openType other than 0 or 1 leaves direction at 0.
        0 -> {
          direction = 1
        }
        1 -> {
          direction = -1
        }
      }
      val liquidation: Double
      // Liquidation price in USD. Cross margin, long (direction 1): (1 + riskRate/leverage) * faceValue
      // * contracts / (contracts * faceValue / openPrice + balance). E.g. riskRate 0.1, leverage
      // 10, faceValue 100, 10 contracts, openPrice 1000, balance 0.5 gives 1010 / 1.5 ≈ 673.33.
      // The isolated branch uses balance as added margin on top of faceValue * contracts /
      // (leverage * openPrice).
      if (marginMode == 0) {
        //全仓
        liquidation = (direction + riskRate / leverage) * faceValue * unitAmount / (unitAmount * direction * faceValue / openPrice + balance)
      } else {
        //逐仓
        liquidation = 1 / ((faceValue * unitAmount / (leverage * openPrice) + balance) / (unitAmount * direction * faceValue) + 1 / openPrice - riskRate / (direction * openPrice * leverage))
      }
      // The formulas give USD; with price type 1 the result is multiplied by the USD/CNY rate,
      // mirroring the division done on entry.
      var shownLiquidation = liquidation
      if (FuturesSettings.getPriceType(activity) == 1) {
        shownLiquidation *= UserExchangeRate.getUsdCnyRate()
      }

      // Negative results are clamped to 0 before formatting.
      if (shownLiquidation < 0) {
        shownLiquidation = 0.0
      }
      // priceDigit sets the decimals; long results go through formatCeiling and short results
      // through formatFloor.
      if (rateLoaded) {
        if (openType == 0) {
          tvLiquidation.text = formatCeiling(ContractSelector.getInstance().priceDigit, shownLiquidation)
        } else {
          tvLiquidation.text = formatFloor(ContractSelector.getInstance().priceDigit, shownLiquidation)
        }
      } else {
        // Retries the load and shows "--"; a price appears only on a later calculate call after
        // rates arrive.
        initData()
        tvLiquidation.text = "--"
      }
    } else {
      // Hides the result while any input is incomplete.
      llResult.visibility = View.GONE
    }
  }

  /**
   * The request code isn't checked, and only RESULT_OK updates leverage, riskRate and the label
   * before recalculating.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      // Reads the picked leverage, defaulting to 0 when the extra is absent.
      val leverage = data?.getIntExtra("selected_lever_rate", 0)
      if (leverage != null) {
        this.leverage = leverage
      }
      leverage?.let {
        riskRate = rateMap[it]
      }
      tvLeverage.text = resources.getString(R.string.futures_calculator_leverage_format,
              leverage.toString(), "X")
      calculate()
    }
    super.onActivityResult(requestCode, resultCode, data)
  }
}
