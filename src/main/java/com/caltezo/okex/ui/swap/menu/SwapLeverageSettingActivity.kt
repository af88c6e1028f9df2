/*
 * Lets the user pick a leverage for the selected swap contract with a text field and a seek bar
 * that mirror each other, checks whether the account margin covers the change, and submits it.
 * initData sets the starting value, wires the confirm button and the text watcher, sets up the
 * seek bar, then loadAccountData starts four independent requests: the user's risk limit, equity
 * plus positions (zipped), the open-order check and a one-off mark price. onResume adds a live
 * websocket mark price. Every change of value or price goes through updateLeverageHint, the only
 * place that sets currentLeverage and, on the mark-price path, the confirm button state. Shared
 * state lives in leverageBean, needMarkPrice and accountLoadFailed.
 */
package com.caltezo.okex.ui.swap.menu

import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SwapAccountEquityBean
import com.caltezo.biz.bean.SwapLeverageBigBean
import com.caltezo.biz.bean.SwapLeverageSettingsBody
import com.caltezo.biz.bean.SwapMarkPriceBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.bean.swap.FuturesMarkPrice
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatRoundUp
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.okex.swap.manager.buildWsArgs
import com.caltezo.okex.ui.swap.view.leverate.OnRangeChangedListener
import com.caltezo.okex.ui.swap.view.leverate.RangeSeekBar
import com.caltezo.okex.util.IntRangeInputFilter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class SwapLeverageSettingActivity : BaseActivity() {
    /**
     * Kept in a field so the dialog's own confirm listener can dismiss it after sending the
     * request.
     */
    private var confirmDialog: OkexDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.swap_activity_leverate_select
    }

    @JvmField var positionSide = 1    // 1多, 2空
    @JvmField var originalLeverage = 1   // 原始杠杆值
    /**
     * Starts with default numbers; the zipped equity/position request and both mark-price sources
     * fill it in, and updateLeverageHint reads it on every change.
     */
    private var leverageBean = SwapLeverageBigBean()
    @JvmField var settingType = -1    // 1全仓; 2逐仓
    override fun initData() {

        // Starting at the original value means confirm without any change just closes the screen.
        currentLeverage = originalLeverage
        // leverageWatcher is still null here and not attached, so this setText does not feed back
        // into the hint logic.
        edtLeverage.setText(originalLeverage.toString())
        edtLeverage.setSelection(edtLeverage.text.length)

        // The threshold of 20 is shared with the confirm dialog and updateLeverageHint.
        tvHint2.visibility = if (currentLeverage >= 20) View.VISIBLE else View.GONE

        // finish() does not return from initData; the remaining setup still runs.
        if (settingType == -1) {
            finish()
        }

        // Any positionSide other than 1 or 2 falls back to the generic leverage title.
        val title = if (positionSide == 1) getString(R.string.swap_long_leverage) else if (positionSide == 2)
            getString(R.string.swap_short_leverage) else getString(R.string.futures_leverage)
        appBarView.title = title
        btnConfirm.setOnClickListener {

            if (currentLeverage == originalLeverage) {
                finish()
            } else {
                // Re-runs the margin check for the current value; when it returns false the tap
                // does nothing beyond refreshing the hint.
                if (updateLeverageHint(currentLeverage)) {
                    // At 20x or more the user must confirm in a dialog first; the format string
                    // receives currentLeverage for both placeholders.
                    if (currentLeverage >= 20) {
                        val string = getString(R.string.swap_ajust_leverage_hint)
                        val message = String.format(string, currentLeverage, currentLeverage)
                        confirmDialog =
                                CommonDialog(this).showDialog(getString(R.string.swap_adjust_leverage), message
                                        , resources.getString(R.string.cancel)
                                        , resources.getString(R.string.confirm)
                                        , View.OnClickListener {
                                    // Only the dialog's confirm button sends the request; an
                                    // exception is printed and leaves the dialog open.
                                    try {
                                        requestSetLeverage()
                                        confirmDialog?.dismiss()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }).setMessageGravity(Gravity.LEFT)
                    } else {
                        requestSetLeverage()
                    }
                }
            }

        }
        // Clamps typed text into 1..userMaxLeverage before moving the bar and rechecking margin,
        // e.g. typing 75 with a limit of 50 moves the bar to 50 and sets currentLeverage to 50;
        // the text itself is not rewritten here. The upper clamp is skipped while userMaxLeverage
        // is still 0.
        leverageWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // Clearing the field leaves the bar and currentLeverage at their previous
                    // values.
                    if (s.toString().isNotEmpty()) {
                        // toInt throws on text that is not an integer or is too large for Int; the
                        // catch below then falls back to 1.
                        var leverage = s.toString().toInt()
                        if (userMaxLeverage != 0 && leverage > userMaxLeverage) {
                            leverage = userMaxLeverage
                        }
                        // Typed 0 or a negative number is raised to 1.
                        leverage = if (leverage < 1) {
                            1
                        } else {
                            leverage
                        }
                        rangeSeekBar.setProgress(leverage)

                        updateLeverageHint(leverage)
                    }
                } catch (e: Exception) {
                    rangeSeekBar.setProgress(1)
                    updateLeverageHint(1)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        initRangeSeekBar()
        loadAccountData()

    }

    /**
     * Setting type 1 sends side 3 regardless of positionSide; any other type sends positionSide. A
     * response with code 0 closes the screen, a non-zero code toasts the server message, and an
     * HTTP failure toasts the mapped error text.
     */
    private fun requestSetLeverage() {
        var side = if (settingType == 1) 3 else positionSide
        ServiceManager.getService(SwapApiService::class.java)
                .setLeverage(SwapLeverageSettingsBody(SwapViewConfig.getInstance().selectedContractId
                        , currentLeverage, side))
                .subscribe(object :HttpCallback<BaseResp<Void>>(this,true){
                    override fun onFail(e: HttpException?): Boolean {
                        ((e as HttpException).okcoinErrorMessage()).showToastText()
                        return false
                    }

                    override fun onResponse(v: BaseResp<Void>?): Boolean {
                        if(v == null||v.code !=0){
                            v?.msg?.let { it.showToastText() }
                        }else{
                            finish()
                        }
                        return false
                    }
                })
    }

    /**
     * Read once when the activity is constructed; falls back to 100 when getSelectedContract()
     * returns null.
     */
    private val maxLeverage: Int = SwapViewConfig.getInstance().getSelectedContract()?.maxLeverRate ?: 100
    private var currentLeverage: Int = 1
    private fun initRangeSeekBar() {

        // The bar spans the contract maximum; the user's lower risk limit is applied later with
        // setUserMaxLeverage once it loads.
        rangeSeekBar.setRange(1, maxLeverage)
        rangeSeekBar.setProgress(originalLeverage)

        // Tick labels split the range into quarters. For example, 100 gives 1, 25, 50, 75, 100. A
        // maximum of 4 to 7 gives a step of 1 and the labels 1 to 4. A maximum of 2 or 3 gives only 1
        // and the maximum. A maximum of 1 hides the bar.
        if (maxLeverage > 1) {
            val step = maxLeverage / 4
            val tickLabels = if (step > 1) {
                arrayOf<CharSequence>("1", step.toString(), (step * 2).toString(), (step * 3).toString(), maxLeverage.toString())
            } else if (step == 1) {
                arrayOf<CharSequence>("1", "2", "3", "4")
            } else
                arrayOf<CharSequence>("1", maxLeverage.toString())

            rangeSeekBar.setTickMarkTextArray(tickLabels)
        } else
            rangeSeekBar.visibility = View.GONE

        // Only the min value is used as the single leverage; it is written back to the text field
        // and rechecked.
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float, isFromUser: Boolean) {
                // During a drag the watcher is detached by onActionStart, so this setText does not
                // run the watcher's clamping a second time.
                edtLeverage.setText(min.toInt().toString())
                edtLeverage.setSelection(edtLeverage.text.length)
                updateLeverageHint(min.toInt())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })

        // The watcher is detached while the bar is being moved and reattached when the gesture
        // ends; removing before adding keeps it from being registered twice.
        rangeSeekBar.setOnActionListener(object : RangeSeekBar.OnActionListener {
            override fun onActionStart() {
                edtLeverage.removeTextChangedListener(leverageWatcher)
            }

            override fun onActionEnd() {
                edtLeverage.removeTextChangedListener(leverageWatcher)
                edtLeverage.addTextChangedListener(leverageWatcher)
            }
        })

    }


    /**
     * The four requests below run independently, so their results can arrive in any order;
     * updateLeverageHint copes with missing data by disabling confirm.
     */
    private fun loadAccountData() {

        val contract = SwapViewConfig.getInstance().selectedContractId


        ServiceManager.getService(SwapApiService::class.java).getUserRiskLevelInfo(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapUserRiskLevelBean>>(this, true) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapUserRiskLevelBean>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            // positionSide 1 takes the long limit; every other value takes the
                            // short limit.
                            userMaxLeverage = if (positionSide == 1)
                                response.data.longMaxLevelRate
                            else
                                response.data.shortMaxLevelRate
                            rangeSeekBar.setUserMaxLeverage(userMaxLeverage)
                            // Replaces any existing input filters with one IntRangeInputFilter
                            // built from 1 and userMaxLeverage.
                            edtLeverage.filters = Array<InputFilter>(1) { IntRangeInputFilter(1, userMaxLeverage) }
                            // Remove-then-add keeps a single watcher even if a drag already
                            // attached it.
                            edtLeverage.removeTextChangedListener(leverageWatcher)
                            edtLeverage.addTextChangedListener(leverageWatcher)
                        }
                        return false
                    }
                })
        val bigBalance = ServiceManager.getService(SwapApiService::class.java).getContractAccountEquity(contract)
        val position = ServiceManager.getService(SwapApiService::class.java).loadSwapPosition(contract)
        // Both equity and positions must arrive before leverageBean is filled. The emitted value
        // is ignored; a failure blocks the margin checks.
        Flowable.zip<BaseResp<SwapAccountEquityBean>, BaseResp<List<SwapPositionBean>>, SwapLeverageBigBean>(
                bigBalance, position, object : BiFunction<BaseResp<SwapAccountEquityBean>, BaseResp<List<SwapPositionBean>>, SwapLeverageBigBean> {
            override fun apply(equityResp: BaseResp<SwapAccountEquityBean>, positionResp: BaseResp<List<SwapPositionBean>>): SwapLeverageBigBean {

                // Both responses must succeed with valid data; otherwise accountLoadFailed keeps
                // confirm disabled on the mark-price path.
                if (equityResp.isSucceedAndDataValid() && positionResp.isSucceedAndDataValid()) {

                    leverageBean.bigBalance = equityResp.data.bigBalance.toDouble()
                    leverageBean.openMarginHold = equityResp.data.openMarginHold.toDouble()
                    leverageBean.smallBalance = equityResp.data.smallBalance.toDouble()
                    leverageBean.profitReal = equityResp.data.profitReal.toDouble()
                    // With no positions there is nothing to read; cross mode reads the first one.
                    if (positionResp.data.isNotEmpty()) updateBalance(equityResp, positionResp)
                } else {
                    accountLoadFailed = true
                }

                // A successful empty position list means no margin needs checking, so no mark
                // price is needed. For setting type 2 with positions, a mark price is needed only
                // if one of them is on positionSide: positions on side 2 while positionSide is 1
                // give false. For type 1 with positions the flag keeps its starting value of true.
                if (positionResp.isSucceed() && positionResp.data.isNullOrEmpty()) {
                    needMarkPrice = false
                } else if (settingType == 2 && positionResp.data != null) {
                    needMarkPrice = positionResp.data.any { it.side == positionSide }
                }

                // The subscriber ignores this value; the work is done by the writes to
                // leverageBean above.
                return leverageBean
            }
        }).subscribe(Consumer<SwapLeverageBigBean> {
        }, Consumer<Throwable> {
            accountLoadFailed = true
        })

        // Type 1 sends 3; otherwise positionSide 1 sends 1 and every other value sends 2.
        val side = if(settingType == 1) 3 else if (positionSide == 1) 1 else 2
        ServiceManager.getService(SwapApiService::class.java).
                getPositionOrPendingOrder(contract, side)
                .subscribe(object :HttpCallback<BaseResp<Void>>(this){
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    // A successful response enables the bar and the text field. A non-success or
                    // null response disables both and shows the open-order hint. A transport
                    // failure leaves the controls as they are.
                    override fun onResponse(v: BaseResp<Void>?): Boolean {
                        v?.let {
                            if (it.isSucceed()) {
                                rangeSeekBar.setEnable(true)
                                edtLeverage.isEnabled = true
                            } else {
                                rangeSeekBar.setEnable(false)
                                edtLeverage.isEnabled = false
                                tvHint3.visibility = View.VISIBLE
                                tvHint3.text = getString(R.string.swap_open_order)
                            }
                        }?:kotlin.run {
                            rangeSeekBar.setEnable(false)
                            edtLeverage.isEnabled = false
                            tvHint3.visibility = View.VISIBLE
                            tvHint3.text = getString(R.string.swap_open_order)
                        }
                        return true
                    }
                })
        // This one-off price only updates leverageBean; the hint picks it up on the next call to
        // updateLeverageHint.
        requestMarkPrice(contract)

    }

    /**
     * Starts true so that the first onResume subscribes before position data can say otherwise.
     */
    private var needMarkPrice = true
    /**
     * Set by either zip path: invalid responses or a thrown error. Nothing here resets it.
     */
    private var accountLoadFailed = false
    /**
     * Sets currentLeverage and returns whether the change is allowed. When no mark price is needed
     * it returns true and enables confirm. A zero markPrice, or account data that did not load,
     * disables confirm and clears the hint.
     */
    private fun updateLeverageHint(leverage: Int):Boolean {
        var result:Boolean
        this.currentLeverage = leverage
        tvHint2.visibility = if (currentLeverage >= 20) View.VISIBLE else View.GONE
        if(!needMarkPrice){
            result = true
            btnConfirm.isEnabled = true
        }else if(leverageBean.markPrice == 0.0 || accountLoadFailed){
            result = false
            tvHint.text = ""
            btnConfirm.isEnabled = false
        }else{
            // Type 1 margins every position of the contract together (posQtyAll) at the mark
            // price. Required margin is unitAmount * posQtyAll / (markPrice * leverage), e.g. 100
            // * 10 / (50 * 10) = 2 at 10x and 1 at 20x.
            if (settingType == 1) {
                if (leverage < this.originalLeverage) {

                    // The check compares the full margin at the new leverage, not only the
                    // increase, against bigBalance + profitReal - openMarginHold.
                    result = if (leverageBean.bigBalance + leverageBean.profitReal - leverageBean.openMarginHold < leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * leverage)) {
                        tvHint.text = getString(R.string.swap_leverage_hint0)
                        false
                    } else {
                        val add = (leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * leverage))
                        // Extra margin shown is the new requirement minus the one at the original
                        // leverage, e.g. going from 20x to 10x gives 2 - 1 = 1, rounded up to the
                        // size precision.
                        val addAmount = add - leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * originalLeverage)
                        tvHint.text = if (addAmount <= 0)
                            Html.fromHtml(getString(R.string.swap_leverage_hint1, getString(R.string.primary_orange_color), "0", SwapViewConfig.getInstance().getCoinSymbol()))
                        else
                            Html.fromHtml(getString(R.string.swap_leverage_hint1, getString(R.string.primary_orange_color), formatRoundUp(SwapViewConfig.getInstance().getSizePrecision(), addAmount), SwapViewConfig.getInstance().getCoinSymbol()))
                        true
                    }
                } else if(leverage > this.originalLeverage){

                    // Released margin is the old requirement minus the new one, e.g. 10x to 20x
                    // gives 2 - 1 = 1, rounded down.
                    val minus = leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * this.originalLeverage) - leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * leverage)
                    val minusText = formatRoundDown(SwapViewConfig.getInstance().getSizePrecision(), Math.abs(minus))

                    // Raising is allowed only when balance plus realised and unrealised profit
                    // still covers the held amount plus the margin at the new leverage.
                    result = if (leverageBean.bigBalance + leverageBean.profitReal + leverageBean.profitUnreal >= leverageBean.openMarginHold + leverageBean.unitAmount * leverageBean.posQtyAll / (leverageBean.markPrice * leverage)) {
                        if(minus <= 0)
                            tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint2, getString(R.string.primary_orange_color), "0", SwapViewConfig.getInstance().getCoinSymbol()))
                        else
                            tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint2, getString(R.string.primary_orange_color), minusText, SwapViewConfig.getInstance().getCoinSymbol()))
                        true
                    } else {
                        tvHint.text = getString(R.string.swap_leverage_hint3)
                        false
                    }

                }else {
                    result = true
                    tvHint.text = ""
                }
            } else {
                // 逐仓
                if (leverage < this.originalLeverage) {
                    // Type 2 uses this side's own position at its average open price. The required
                    // top-up is margin minus current bond minus any loss, e.g. 100 * 10 / (50 * 5)
                    // - 2 - min(0, -1) = 3, and is refused when it exceeds free balance:
                    // bigBalance + smallBalance + profitReal - bondAll - openMarginHold.
                    result = if (leverageBean.unitAmount * leverageBean.posQty / (leverageBean.openPriceAvg * leverage) - leverageBean.bond - Math.min(0.00, leverageBean.profitUnreal) > leverageBean.bigBalance + leverageBean.smallBalance + leverageBean.profitReal - leverageBean.bondAll - leverageBean.openMarginHold) {
                        tvHint.text = getString(R.string.swap_leverage_hint4)
                        false
                    } else {

                        val addH = (leverageBean.unitAmount * leverageBean.posQty / (leverageBean.openPriceAvg * leverage) - leverageBean.bond - Math.min(0.00, leverageBean.profitUnreal))
                        val text =
                                if (addH <= 0)  Html.fromHtml(getString(R.string.swap_leverage_hint5, getString(R.string.primary_orange_color), "0", SwapViewConfig.getInstance().getCoinSymbol()))
                                else Html.fromHtml(getString(R.string.swap_leverage_hint5, getString(R.string.primary_orange_color), formatRoundUp(SwapViewConfig.getInstance().getSizePrecision(), Math.abs(addH)), SwapViewConfig.getInstance().getCoinSymbol()))
                        tvHint.text = text
                        true
                    }
                } else if(leverage  > this.originalLeverage){
                    // The coverage test uses the mark price, while the released amount below uses
                    // the open price.
                    val marginCovered = leverageBean.bond + leverageBean.profitUnreal >= leverageBean.unitAmount * leverageBean.posQty / (leverageBean.markPrice * leverage)

                    if (marginCovered) {
                        // e.g. bond 4, margin at 20x and open price 50 of 1, unrealised -1 gives 4
                        // - 1 - 1 = 2 released, rounded down; a gain adds nothing because of
                        // min(0, ...).
                        val minusH = (leverageBean.bond - leverageBean.unitAmount * leverageBean.posQty / (leverageBean.openPriceAvg * leverage)) + Math.min(0.0, leverageBean.profitUnreal)
                        val minusText = formatRoundDown(SwapViewConfig.getInstance().getSizePrecision(), Math.abs(minusH))
                        val text = if(minusH <= 0) Html.fromHtml(getString(R.string.swap_leverage_hint6,
                                getString(R.string.primary_orange_color), "0"
                                , SwapViewConfig.getInstance().getCoinSymbol())) else
                            Html.fromHtml(getString(R.string.swap_leverage_hint6,
                            getString(R.string.primary_orange_color), minusText
                            , SwapViewConfig.getInstance().getCoinSymbol()))
                        tvHint.text = text
                        result = true
                    } else {
                        tvHint.text = getString(R.string.swap_leverage_hint7)
                        result = false
                    }
                }else{
                    result = true
                    tvHint.text = ""
                }

            }

            // On the mark-price path, the button state follows the result.
            btnConfirm.isEnabled = result
        }

        return  result

    }


    /**
     * 0 until the risk-level response arrives; the watcher treats 0 as no upper limit.
     */
    private var userMaxLeverage: Int = 0

    private var leverageWatcher: TextWatcher? = null

    /**
     * Called only with a non-empty position list. For type 1, unitAmount comes from the first
     * position. For type 2, the loop overwrites each field for every position on positionSide, so
     * the last match wins, and with no match the fields keep their earlier values; bondAll
     * includes positions on both sides.
     */
    private fun updateBalance(equityResp: BaseResp<SwapAccountEquityBean>, positionResp: BaseResp<List<SwapPositionBean>>) {
        if (settingType == 1) {

            leverageBean.profitUnreal = equityResp.data.profitUnreal.toDouble()
            leverageBean.unitAmount = positionResp.data[0].unitAmount
            leverageBean.posQtyAll = positionResp.data.fold(0.0) { acc, bean ->
                bean.posQty + acc
            } //按该合约下的所有持仓量求和
        } else {
            val sidePositions = positionResp.data.filter {
                it.side == positionSide
            }
            sidePositions.forEach {
                leverageBean.openPriceAvg = it.openPriceAvg
                leverageBean.unitAmount = it.unitAmount
                leverageBean.posQty = it.posQty.toDouble()
                leverageBean.bond = it.posMargin
                leverageBean.profitUnreal = it.profitUnReal
                leverageBean.bondAll = positionResp.data.fold(0.0) { acc, bean ->
                    bean.posMargin + acc
                } //按该合约下所有仓位的保证金求和
            }
        }
    }

    /**
     * Views are resolved by bindView from the layout given in getLayoutId, so they are used only
     * from initData onwards.
     */
    val edtLeverage: EditText by bindView(R.id.edtLeverage)
    val appBarView: AppBarView by bindView(R.id.appBarView)
    val btnConfirm: Button by bindView(R.id.btnConfirm)
    val rangeSeekBar: RangeSeekBar by bindView(R.id.rangeSeekBar)
    val tvHint: TextView by bindView(R.id.tvHint)
    val tvHint2: TextView by bindView(R.id.tvHint2)
    val tvHint3: TextView by bindView(R.id.tvHint3)

    companion object {

    }


    /**
     * Drops the subscriptions tracked for this activity by SubHelper; onResume subscribes to the
     * websocket price again on return.
     */
    override fun onStop() {
        super.onStop()
        SubHelper.unsubscribeAll(this)
    }

    /**
     * Each pushed price for this contract updates leverageBean and reruns the hint at
     * currentLeverage, so the hint and the button follow the live price. Entries for other
     * contracts and empty messages are ignored. A socket failure falls back to one HTTP price
     * request.
     */
    private fun subscribeMarkPrice(contract : String){
        WsSessionManager.createService(WsService3::class.java)
                .subSwapFutureMarkPrice(buildWsArgs("mark_price", contract))
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<FuturesMarkPrice>>>(this, "futures_markprice") {
                    override fun onResp(resp: WsSwapResp<ArrayList<FuturesMarkPrice>>?) {
                        if (resp == null || resp.data.isNullOrEmpty()) {
                            return
                        }
                        val target = resp.data.find{it.contract == contract}
                        target?.let {
                            leverageBean.markPrice = it.markPrice
                            updateLeverageHint(currentLeverage)
                        }
                    }

                    override fun onFail(e: WsException?) {
                        requestMarkPrice(contract)
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // needMarkPrice only changes when the zipped response arrives, so a resume before then
        // still subscribes.
        if(needMarkPrice) {
            val contractId = SwapViewConfig.getInstance().selectedContractId
            subscribeMarkPrice(contractId)
        }
    }

    private fun requestMarkPrice(contractId : String){
        ServiceManager.getService(SwapApiService::class.java).getMarkPrice(contractId)
                .subscribe(object : HttpCallback<BaseResp<SwapMarkPriceBean>>(this){
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    override fun onResponse(v: BaseResp<SwapMarkPriceBean>?): Boolean {
                        // A null response or missing data writes 0.0, which disables confirm on
                        // the next hint update.
                        leverageBean.markPrice = v?.data?.markPrice ?: 0.0
                        return true
                    }
                })
    }

}
