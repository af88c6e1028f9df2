/*
 * Base vertical LinearLayout for one buy/sell strategy panel. A subclass supplies its own input
 * layout, and a shared bottom section is inflated beneath it with rows for available, buyable,
 * price and need-borrow amounts plus a recharge link. The host pushes in the strategy type,
 * account type, coin pair and balance through the StrategyController setters. Those values choose
 * the row titles, the recharge link's visibility and the borrow amount, and showToast stays silent
 * while the panel is not shown.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.okex.config.isHomeFeatureEnabled
import com.caltezo.okex.ui.spot.buysell.view.ItemLabelView
import java.math.BigDecimal

abstract class AbstractStrategyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context,
        attributeSet, defStyle), StrategyController {
    // 1 买入  2 卖出
    protected var mType = 0
    protected var changeListener: StrategyChangeListener? = null
    var onRechargeClick: (() -> Unit)? = null

    protected var mSystemType: String = "1"   // 当前币币账户类型  1 普通现货账户  2 杠杆账户
    protected var mBalance: BalanceBean.Resp? = null
    /**
     * Recomputed on every setBalance call; it falls back to 0.0 when the balance has no available
     * value.
     */
    protected var available: Double = 0.0   // 普通账户可用 +  杠杆账户的可借
    var mCoinPair: CoinPairsBean.CoinPairsItem? = null

    private var show = false // 默认不显示
    private var balanceCheck = false // 下单时是否要余额校验
    private var alwaysShowConfirmDialog = false // 下单时是否总是显示确认框

    /**
     * Each lookup runs on first access, after initView has inflated both layouts, so an id may
     * come from either layout.
     */
    private val ilvCanUse by lazy {
        findViewById<ItemLabelView>(R.id.ilv_can_use)
    }
    private val tvRecharge by lazy {
        findViewById<TextView>(R.id.tv_recharge)
    }
    private val ilvCanBuy by lazy {
        findViewById<ItemLabelView>(R.id.ilv_can_buy)
    }
    private val ilvCanDynamic by lazy {
        findViewById<ItemLabelView>(R.id.ilv_can_dynamic)
    }
    private val ilvNeedBorrow by lazy {
        findViewById<ItemLabelView>(R.id.ilv_need_borrow)
    }
    private val rlCanContainer by lazy {
        findViewById<View>(R.id.rl_can_container)
    }

    // 格式化需借币数量
    abstract fun formatBorrow(value: Double): String
    /**
     * Called from initView while the base constructor runs, before subclass property initializers
     * have run, so it should return a layout that does not depend on subclass state.
     */
    abstract fun getViewId(): Int
    /**
     * Must return an empty string or numeric text, because getNeedBorrow hands any non-empty value
     * to the BigDecimal constructor, which throws on other text.
     */
    abstract fun getDynamic(): String

    init {
        initView()
    }

    open fun isShow(): Boolean = show

    override fun setShow(show: Boolean) {
        this.show = show
    }

    override fun isShowBalanceCheckDialog() = balanceCheck

    open fun setShowBalanceCheckDialog(balanceCheck: Boolean) {
        this.balanceCheck = balanceCheck
    }

    override fun isAlwaysShowConfirmDialog() = alwaysShowConfirmDialog

    open fun setAlwaysShowConfirmDialog(show: Boolean) {
        this.alwaysShowConfirmDialog = show
    }

    /**
     * The subclass layout is inflated before view_strategy_bottom, so the strategy inputs sit
     * above the shared rows. The click listener is attached only after tv_recharge exists, and it
     * reads onRechargeClick when clicked, so the callback may be set later.
     */
    open fun initView() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(getViewId(), this)
        LayoutInflater.from(context).inflate(R.layout.view_strategy_bottom, this)
        setupRechargeClick()
    }

    override fun setRechargeCallback(callback: () -> Unit) {
        onRechargeClick = callback
    }

    fun setupRechargeClick() {
        tvRecharge?.setOnClickListener {
            onRechargeClick?.invoke()
        }
    }

    /**
     * For a margin account ("2") the usable amount is available plus borrowMax. For example, "100"
     * and "50" give 150.0; any other type uses available alone.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        mBalance = balance
        if (!balance.available.isNullOrEmpty()) {
            available = if (mSystemType == "2") {
                BigDecimal(balance.available).add(BigDecimal(balance.borrowMax)).toDouble()
            } else {
                BigDecimal(balance.available).toDouble()
            }
        } else {
            available = 0.0
        }
        updateRechargeVisibility()
    }

    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        mCoinPair = item
    }

    /**
     * Picks the currency the order spends: quote when buying, base when selling. The link shows
     * only if the feature is enabled, the account is not a sub-user, the currency is rechargeable
     * and the raw available balance is at most 10. For example, "8.5" shows it and "12" hides it,
     * and unparseable text counts as 0. Until both the coin pair and the balance are set, the
     * visibility is left as it is.
     */
    private fun updateRechargeVisibility() {
        if (mCoinPair != null && mBalance != null) {
            var other: CoinSelectBean.Other? = null
            when (mType) {
                1 -> other = CoinSelectManager.byId[mCoinPair!!.quoteCurrency]
                2 -> other = CoinSelectManager.byId[mCoinPair!!.baseCurrency]
            }
            if (isHomeFeatureEnabled(this) && !AccountManager.getInstance().getCurrentAccount().isSubUser && other != null && other.rechargeable) {
                val available = mBalance?.available?.toDoubleOrNull() ?: 0.0
                if (available <= 10) {
                    tvRecharge.visibility = View.VISIBLE
                } else {
                    tvRecharge.visibility = View.GONE
                }
            } else {
                tvRecharge.visibility = View.GONE
            }
        }
    }


    /**
     * Buy/sell titles use mType as it stands at call time, so setStrategyType should be called
     * first. Values other than "1" or "2" leave the titles unchanged.
     */
    override fun setSystemType(systemType: String) {
        mSystemType = systemType
        when (mSystemType) {
            "1" -> ilvCanUse.setTitle(context.resources.getString(R.string.can_use))
            "2" -> ilvCanUse.setTitle(context.resources.getString(R.string.spot_max_can_use))
        }

        when (mType) {
            1 -> {
                ilvCanBuy.setTitle(context.resources.getString(R.string.can_buy))
                ilvCanDynamic.setTitle(context.resources.getString(R.string.buy_price))
            }
            2 -> {
                ilvCanBuy.setTitle(context.resources.getString(R.string.can_sell))
                ilvCanDynamic.setTitle(context.resources.getString(R.string.sell_price))
            }
        }
    }

    // 计算需借币数量
    override fun getNeedBorrow(): String {
        // Subtracts the raw available balance from the dynamic value. For example, 150 and 100
        // give formatBorrow(50.0). A negative result, an empty dynamic value or a missing balance
        // gives "0".
        val dynamic = getDynamic()
        val balance = mBalance
        if (dynamic.isNotEmpty() && balance != null) {
            val availableValue = if (balance.available.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(balance.available)
            if (BigDecimal(dynamic).subtract(availableValue).toDouble() < 0) {
                return "0"
            }
            return formatBorrow(BigDecimal(dynamic).subtract(availableValue).toDouble())
        }
        return "0"
    }

    override fun hideCanContainer() {
        rlCanContainer.visibility = View.GONE
    }

    override fun showCanContainer() {
        rlCanContainer.visibility = View.VISIBLE
    }


    /**
     * Only recharge visibility is recomputed here; the row titles change on the next setSystemType
     * call.
     */
    override fun setStrategyType(type: Int) {
        mType = type
        updateRechargeVisibility()
    }

    override fun setStrategyChangeListener(listener: StrategyChangeListener) {
        changeListener = listener
    }

    fun setCanUse(value: String) {
        ilvCanUse.setContent(value)
    }

    fun setCanBuy(value: String) {
        ilvCanBuy.setContent(value)
    }

    fun setDynamic(value: String) {
        ilvCanDynamic.setContent(value)
    }

    fun setNeedBorrow(value: String) {
        ilvNeedBorrow.setContent(value)
    }

    /**
     * limitMode takes precedence over needBorrow. In the borrow case, the available and buyable
     * rows turn INVISIBLE and keep their space, and the need-borrow row appears only for a margin
     * account.
     */
    fun showDynamic(needBorrow: Boolean, limitMode: Boolean = false) {
        if (limitMode) {
            ilvCanUse.visibility = View.VISIBLE
            ilvCanBuy.visibility = View.GONE
            ilvNeedBorrow.visibility = View.GONE
            ilvCanDynamic.visibility = View.GONE
        } else {
            if (needBorrow) {
                ilvCanUse.visibility = View.INVISIBLE
                ilvCanBuy.visibility = View.INVISIBLE
                ilvCanDynamic.visibility = View.VISIBLE
                if (mSystemType == "2") ilvNeedBorrow.visibility = View.VISIBLE else ilvNeedBorrow.visibility = View.GONE
            } else {
                ilvCanUse.visibility = View.VISIBLE
                ilvCanBuy.visibility = View.VISIBLE
                ilvNeedBorrow.visibility = View.GONE
                ilvCanDynamic.visibility = View.GONE
            }
        }
    }

    open fun showToast(content: String) {
        if (isShow()) {
            content?.showToastText()
        }
    }

    open fun showToastRes(contentResId: Int) {
        val content = BizModule.appContext.getString(contentResId)
        showToast(content)
    }
}
