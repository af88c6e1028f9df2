/*
 * Shows one row per coin pair, each with the pair and last price, two editable alert limits and an
 * on/off switch. A row is filled from `items` by position, and every edit or switch tap goes out
 * through `listener` together with that row's item. A full bind removes the old listeners, writes
 * the stored values into the views, then attaches new listeners. A bind with payloads rewrites
 * only the info views, so the inputs, switch and listeners stay as they are. Any edit to a limit
 * turns the switch off and reports that.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import android.content.Context
import android.support.annotation.StringRes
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
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.core.ktx.toUpperSlashPath
import com.caltezo.okex.R

class CoinPairAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order. The adapter neither copies this list nor calls any notify method when
     * it changes, so whoever changes it must notify.
     */
    var items = ArrayList<PriceRemindBean.CoinPairItem>()
    var listener: OnPriceRemindClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder as CoinPairViewHolder, position)

    /**
     * A non-empty payload list means only the displayed info has changed. In that case the limit
     * inputs are not rewritten.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) = bindViewHolderWithPayloads(holder as CoinPairViewHolder, position, payloads)

    override fun onCreateViewHolder(group: ViewGroup, i: Int) = createItemViewHolder(group, i)

    fun createItemViewHolder(group: ViewGroup?, i: Int): CoinPairViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_coinpair_price_remind, group, false)
        return CoinPairViewHolder(view)
    }

    fun bindViewHolder(holder: CoinPairViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Rebinding only the info while the payloads are non-empty leaves a limit the user is typing,
     * and its watchers, untouched during a price refresh.
     */
    fun bindViewHolderWithPayloads(holder: CoinPairViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position)
        } else {
            holder.bindInfo(items[position])
        }
    }

    override fun getItemCount() = items.size

    fun setOnPriceRemindClick(onPriceRemindClick: OnPriceRemindClickListener) {
        listener = onPriceRemindClick
    }

    /**
     * Views are looked up once per holder and may be null. Code that uses `!!` on them assumes the
     * layout contains them.
     */
    inner class CoinPairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? = itemView.findView<TextView>(R.id.tv_title)
        private val varietyView: TextView? = itemView.findView<TextView>(R.id.tv_variety)
        private val priceView: TextView? = itemView.findView<TextView>(R.id.tv_price)
        private val priceTitleView: TextView? = itemView.findView<TextView>(R.id.tv_price_title)

        val upperLimitInput: EditText? = itemView.findView<EditText>(R.id.et_price_upper_limit)
        val lowerLimitInput: EditText? = itemView.findView<EditText>(R.id.et_price_lower_limit)
        val switchButton: Button? = itemView.findView<Button>(R.id.btn_switch)

        /**
         * The watchers are kept so a recycled holder can remove them before rebinding. Otherwise
         * old watchers would keep reporting edits against the previous item.
         */
        private var upperWatcher: TextWatcher? = null
        private var lowerWatcher: TextWatcher? = null

        fun bind(item: PriceRemindBean.CoinPairItem) {
            // Listeners must be cleared before the `setText` calls below. If they were not, those
            // calls would fire the watchers, report the text as a user edit and force the switch
            // off.
            clearListeners()

            bindInfo(item)
            // A limit of zero or less counts as unset and shows an empty field.
            if (item.hight <= 0) upperLimitInput?.setText("") else upperLimitInput?.setText(formatTrimZeros(8, item.hight))
            if (item.low <= 0) lowerLimitInput?.setText("") else lowerLimitInput?.setText(formatTrimZeros(8, item.low))
            switchButton?.isSelected = item.effect

            // Listeners are attached only after the views hold the stored values, so only later
            // user changes are reported.
            bindListeners(item)
        }

        fun bindInfo(item: PriceRemindBean.CoinPairItem) {
            val data = item.data!!
            // The section header appears only on the first row of each section, which the
            // presenter marks with `isFirst`.
            titleView?.visibility = if (item.isFirst) View.VISIBLE else View.GONE
            titleView?.text = context.getString(R.string.price_remind_title, item.section.uppercase())
            varietyView?.text = toUpperSlashPath(data.symbol!!)
            priceView?.text = data.last
            priceTitleView?.text = item.section.uppercase()
        }

        private fun clearListeners() {
            switchButton?.setOnClickListener(null)
            upperWatcher?.let { upperLimitInput?.removeTextChangedListener(it) }
            lowerWatcher?.let { lowerLimitInput?.removeTextChangedListener(it) }
        }

        private fun bindListeners(item: PriceRemindBean.CoinPairItem) {
            // Tracing the tap rule: upper 10, lower 5 toggles the switch through the first clause.
            // Upper empty (0), lower 5 toggles through `upperLimit == 0.0`. Upper 5, lower 10
            // toggles nothing and shows the low-above-high message. Both empty shows the
            // enter-a-price message.
            switchButton?.setOnClickListener {
                val upperLimit = parseLimit(upperLimitInput)
                val lowerLimit = parseLimit(lowerLimitInput)
                // 提醒规则:
                // 有设置上限提醒的只有高于提交才开启提醒
                // 两个都设置了则只有 下限小于上限并且上限不为0  才允许开启
                if (upperLimit > 0 && upperLimit > lowerLimit || lowerLimit > 0 && (lowerLimit < upperLimit || upperLimit == 0.0)) {
                    // 提交按钮状态改变
                    switchButton!!.isSelected = !switchButton!!.isSelected

                    // Reports the new state after the toggle, so the listener always receives what
                    // the button now shows.
                    listener?.onSwitchChanged(switchButton!!.isSelected, item)
                } else if (upperLimit == 0.0 && lowerLimit == 0.0) {
                    // Both fields are empty or unparsable, since `parseLimit` turns either case
                    // into 0.0.
                    showMessage(R.string.input_remind_price)
                } else if (upperLimit <= lowerLimit) {
                    // This is also reached for a negative upper limit with a zero lower one,
                    // because -1 <= 0.
                    showMessage(R.string.error_low_high_than_up)
                }
            }
            var previousText: String? = null
            upperWatcher = object : TextWatcher {
                // Reports the raw text, which may be empty or not a number, and then forces the
                // alert off. The user has to switch it on again after changing a limit.
                override fun afterTextChanged(s: Editable?) {
                    listener?.onUpperLimitChanged(s.toString(), item)
                    notifySwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    previousText = s.toString()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            upperLimitInput?.addTextChangedListener(upperWatcher)
            lowerWatcher = object : TextWatcher {
                // Same as the upper field: reports the raw text, then turns the switch off.
                override fun afterTextChanged(s: Editable?) {
                    listener?.onLowerLimitChanged(s.toString(), item)
                    notifySwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            lowerLimitInput?.addTextChangedListener(lowerWatcher)
        }

        /**
         * Reports `false` even when the switch was already off, so the listener gets one call per
         * edit. It throws if the switch view is missing.
         */
        private fun notifySwitch(item: PriceRemindBean.CoinPairItem) {
            switchButton?.isSelected = false

            listener?.onSwitchChanged(switchButton!!.isSelected, item)
        }

        private fun showMessage(@StringRes strResId: Int) {
            val errorMsg = context.getString(strResId)
            listener?.onMessage(errorMsg)
        }

        /**
         * An empty or unparsable input gives 0.0. For example, "abc" gives 0.0 and "1.5" gives
         * 1.5. The `!!` throws if the input view is missing.
         */
        private fun parseLimit(text: EditText?): Double {
            return if (text!!.text.isEmpty()) 0.0 else text.text.toString().toDoubleOrNull() ?: 0.0
        }
    }


    /**
     * Every callback except `onMessage` carries the row's item, so the receiver knows which pair
     * changed.
     */
    interface OnPriceRemindClickListener {
        fun onUpperLimitChanged(value: String, item: PriceRemindBean.CoinPairItem)

        fun onLowerLimitChanged(value: String, item: PriceRemindBean.CoinPairItem)

        fun onSwitchChanged(selected: Boolean, item: PriceRemindBean.CoinPairItem)

        fun onMessage(msg: String)
    }
}
