/*
 * Shows one futures price-alert row per FutureItem, with a contract label, the last price,
 * editable upper and lower limits and an on/off switch, and reports user actions through
 * OnPriceRemindClickListener. A row binds in one of two ways. A full bind sets the limits, the
 * switch state and the listeners. A payload bind refreshes only the label and price and leaves the
 * user's input as it is. Any edit of a limit turns the alert off and reports that change.
 */
package com.caltezo.okex.ui.market.remind.future

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.common.CurrencyConfig
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.okex.R

class PriceRemindAdapter(val context: Context) : RecyclerView.Adapter<PriceRemindAdapter.PriceRemindViewHolder>() {

    /**
     * getItems returns this same instance, and setItems stores the caller's list without copying
     * it. A caller that changes that list later also changes the rows shown.
     */
    private var mDatas: ArrayList<PriceRemindBean.FutureItem> = ArrayList()

    override fun onBindViewHolder(holder: PriceRemindViewHolder, position: Int) {
        if (holder != null) {
            val data = mDatas[position]
            holder.bindItem(data)
        }
    }

    override fun onBindViewHolder(holder: PriceRemindViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. Any payload, such as the position sent by
        // PriceRemindDiffCallback, refreshes only the ticker text, so the input fields and their
        // watchers keep their state.
        if (payloads?.isEmpty()!!) {
            onBindViewHolder(holder, position)
        } else {
            if (holder != null) {
                val data = mDatas[position]
                holder.bindTicker(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceRemindViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_future_price_remind, parent, false)
        return PriceRemindViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    fun getItems(): ArrayList<PriceRemindBean.FutureItem> {
        return mDatas
    }

    fun setItems(newItems: ArrayList<PriceRemindBean.FutureItem>) {
        mDatas = newItems
    }

    inner class PriceRemindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val varietyText: TextView? = itemView.findView<TextView>(R.id.tv_variety)
        private val priceText: TextView? = itemView.findView<TextView>(R.id.tv_price)
        val upperLimitInput: EditText? = itemView.findView<EditText>(R.id.et_price_upper_limit)
        val lowerLimitInput: EditText? = itemView.findView<EditText>(R.id.et_price_lower_limit)
        val switchButton: Button? = itemView.findView<Button>(R.id.btn_switch)
        /**
         * The watchers are kept so the next bindItem can remove them. Without that, a recycled
         * holder would go on reporting edits for the item it showed before.
         */
        private var upperPriceWatcher: TextWatcher? = null
        private var lowerPriceWatcher: TextWatcher? = null

        fun bindItem(item: PriceRemindBean.FutureItem) {
            // The watchers come off before the setText calls below. Otherwise setText would fire
            // them, report the loaded limits as edits and turn the alert off.
            unbindWatchers()
            val alert = item.alert!!
            bindTicker(item)
            val pricePrecision = getPricePrecision(item.data?.symbol!!)
            // A limit of 0 or less means it is not set, and the field is left empty.
            if (alert.hight <= 0) upperLimitInput?.setText("")
            else upperLimitInput?.setText(formatTrimZeros(pricePrecision, alert.hight))
            if (alert.low <= 0) lowerLimitInput?.setText("")
            else lowerLimitInput?.setText(formatTrimZeros(pricePrecision, alert.low))
            switchButton?.isSelected = alert.effect
            bindListeners(pricePrecision, item)
        }

        fun bindTicker(item: PriceRemindBean.FutureItem) {
            val data = item.data!!
            val contractStrId =
                    when (data.contractType) {
                        1 -> R.string.price_mind_contract_this_week
                        2 -> R.string.price_mind_contract_next_week
                        3 -> R.string.price_mind_contract_month
                        4 -> R.string.price_mind_contract_quarter
                        else -> null
                    }
            val symbol = item.data?.symbol!!
            // The label joins the uppercased symbol label, the contract-type string when
            // contractType is 1 to 4 (nothing otherwise), and characters 4 to 7 of contractId as
            // text. For example, contractId 12345678 appends 5678, so its text must be at least
            // eight characters long.
            varietyText?.text = "${FuturesViewConfig.getInstance().getSymbolLabel(symbol).uppercase()}${contractStrId?.let { context.getString(it) } ?: ""}${data.contractId.toString().substring(4, 8)}"
            // The last price is rounded down to the symbol's precision and shown after the
            // currency symbol.
            priceText?.text = "${CurrencyConfig.currencySymbol} ${formatRoundDown(getPricePrecision(symbol), data.last)}"
        }

        private fun getPricePrecision(symbol: String): Int {
            return FuturesViewConfig.getInstance().getPriceDigitFor(symbol)
        }

        private fun unbindWatchers() {
            this.switchButton?.let {
                it.setOnClickListener(null)
            }
            if (upperPriceWatcher != null) upperLimitInput?.removeTextChangedListener(upperPriceWatcher!!)
            if (lowerPriceWatcher != null) lowerLimitInput?.removeTextChangedListener(lowerPriceWatcher!!)
        }

        private fun bindListeners(pricePrecision: Int, item: PriceRemindBean.FutureItem) {
            this.switchButton?.let {
                it.setOnClickListener {
                    // Limits are read from the fields when the switch is clicked, not from
                    // item.alert, so edits not yet saved are checked.
                    val upper = readPrice(this@PriceRemindViewHolder.upperLimitInput)
                    val lower = readPrice(this@PriceRemindViewHolder.lowerLimitInput)
                    // The alert toggles only if at least one limit is set and, when both are set,
                    // upper is greater than lower. For example, upper=0, lower=5 toggles and upper=10, lower=0
                    // toggles. Both at 0 asks for a price, while upper=5, lower=10 or upper=5, lower=5 shows the
                    // low-above-high error.
                    if (upper > 0 && upper > lower || lower > 0 && (lower < upper || upper == 0.0)) {
                        // The switch flips in place, and then its new state is reported with the
                        // item.
                        switchButton!!.isSelected = !switchButton!!.isSelected
                        getOnPriceRemindClickListener()?.onSwitchClick(switchButton!!.isSelected, item)
                    } else if (upper == 0.0 && lower == 0.0) showError(R.string.input_remind_price)
                    else if (upper <= lower) showError(R.string.error_low_high_than_up)
                }
            }

            upperPriceWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each change reports the full raw text, which may be empty or not a number,
                    // together with the precision captured at bind time.
                    getOnPriceRemindClickListener()?.onUpperLimitChanged(pricePrecision, s.toString(), item)
                    // Every edit disables the alert, so the user has to press the switch again,
                    // and that press runs the limit checks again.
                    resetSwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            upperLimitInput?.addTextChangedListener(upperPriceWatcher)
            lowerPriceWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    getOnPriceRemindClickListener()?.onLowerLimitChanged(pricePrecision, s.toString(), item)
                    resetSwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            }
            lowerLimitInput?.addTextChangedListener(lowerPriceWatcher)
        }

        private fun resetSwitch(item: PriceRemindBean.FutureItem) {
            switchButton?.isSelected = false
            // false is reported even when the switch was already off, so every keystroke in either
            // field sends an onSwitchClick.
            getOnPriceRemindClickListener()?.onSwitchClick(switchButton!!.isSelected, item)
        }

        private fun showError(strResId: Int) {
            val listener = getOnPriceRemindClickListener()
            listener?.onMessage(context.getString(strResId))
        }

        private fun readPrice(editText: EditText?): Double {
            // Empty or unparsable text reads as 0.0, which the switch check treats as no limit;
            // for example, "abc" gives 0.0. The !! needs the field to exist in the row layout.
            return if (editText!!.text.isEmpty()) 0.0 else editText.text.toString().toDoubleOrNull() ?: 0.0
        }
    }

    /**
     * The fragment sets this in initListeners. While it is null, every event is dropped without
     * notice because each call goes through ?.
     */
    private var onPriceRemindClickListener: OnPriceRemindClickListener? = null

    fun getOnPriceRemindClickListener(): OnPriceRemindClickListener? {
        return onPriceRemindClickListener
    }

    fun setOnPriceRemindClickListener(onPriceRemindClick: OnPriceRemindClickListener) {
        this.onPriceRemindClickListener = onPriceRemindClick
    }

    interface OnPriceRemindClickListener {
        fun onMessage(content: String)
        fun onUpperLimitChanged(pricePrecision: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem)
        fun onLowerLimitChanged(pricePrecision: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem)
        fun onSwitchClick(selected: Boolean, data: PriceRemindBean.FutureItem)
    }
}
