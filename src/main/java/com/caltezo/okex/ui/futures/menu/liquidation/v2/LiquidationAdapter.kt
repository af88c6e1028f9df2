/*
 * Binds a fixed list of liquidation orders into RecyclerView rows: onCreateViewHolder inflates
 * list_item_liquidation, and onBindViewHolder fills the holder's five TextViews from the order at
 * that position. Row text also reads state kept outside the list: the FuturesSettings price type,
 * UserExchangeRate, and the static amountType and selectedContractId on LiquidationActivity. A
 * change to any of these shows only when rows are bound again.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import java.text.NumberFormat

/**
 * priceFormat is a function called again for every price, so each bind uses whatever format it
 * returns at that moment.
 */
class LiquidationAdapter(private val context: Context, private val orders: List<BlastOrdersRequest.FutureContractOrder>,
                         private val priceFormat: () -> NumberFormat): RecyclerView.Adapter<LiquidationAdapter.LiquidationViewHolder>() {
    /**
     * Both currency symbols are looked up once, at construction.
     */
    private val cnySymbol = context.getString(R.string.symbol_cny)
    private val usdSymbol = context.getString(R.string.symbol_usd)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiquidationViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_liquidation, parent, false)
        return LiquidationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: LiquidationViewHolder, position: Int) {
        val blast = orders[position]
        if (holder != null) {
            holder.amountView.text = buildContractText(blast)
            holder.marginCallLossView.text = blast.loss
            // Types 1 to 4 each set a label and a colour; any other value matches no branch, so a
            // recycled holder keeps the type text and colour from its previous bind.
            when(blast.type) {
                1 -> { // 做多
                    holder.typeView.text = context.getString(R.string.futures_open_long2)
                    holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
                }
                2->{ //做空
                    holder.typeView.text = context.getString(R.string.futures_open_short2)
                    holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
                }
                3->{ //平多
                    holder.typeView.text = context.getString(R.string.futures_close_long)
                    holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
                }
                4->{ //平空
                    holder.typeView.text = context.getString(R.string.futures_close_short)
                    holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
                }
            }
            holder.timeView.text = Formats.formatDateTime(blast.createDate)

            // Price type 1 converts the USD price to CNY, so a price of 100 at rate 6.9 shows as
            // 690 after the CNY symbol; any other type shows the raw price after the USD symbol.
            if (FuturesSettings.getPriceType(context) == 1) {
                val cnyPri = UserExchangeRate.getUsdCnyRate() * blast.price
                holder.priceView.text = cnySymbol + priceFormat().format(cnyPri)
            } else {
                holder.priceView.text = usdSymbol + priceFormat().format(blast.price)
            }
        }

    }

    /**
     * Joins the count, the available_cont string, "≈", the label of the contract selected in
     * LiquidationActivity and btcAmount. With amountType 0, an amount of 10 and a dealAmount of 4
     * give a count of 6; any other amountType shows 10.
     */
    private fun buildContractText(blast: BlastOrdersRequest.FutureContractOrder): String {
        val text = StringBuilder()
        if (LiquidationActivity.amountType == 0) {
            text.append(blast.amount - blast.dealAmount)
        } else {
            text.append(blast.amount)
        }
        text.append(context.getString(R.string.futures_available_cont))
                .append("≈")
                .append(ContractSelector.getInstance()
                        .getSymbolLabel(ContractSelector.getSymbolById(LiquidationActivity.selectedContractId)))
                .append(blast.btcAmount)
        return text.toString()
    }

    class LiquidationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeView: TextView by bindView(R.id.tv_time)
        val typeView: TextView by bindView(R.id.tv_type)
        val priceView: TextView by bindView(R.id.tv_price)
        val amountView: TextView by bindView(R.id.tv_amount)
        val marginCallLossView: TextView by bindView(R.id.tv_margin_call_loss)
    }
}
