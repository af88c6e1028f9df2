/*
 * Shows a list of futures orders in a RecyclerView, one inflated row per order. Each bind reads
 * the static FuturesOrdersFragment.currentOrderType to choose labels, colours and whether the
 * dealt-volume row is visible. It then hands the row to the matching OrderItemBinder method, which
 * fills the remaining fields. The list passed in is kept as given, so the row count follows its
 * size.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SelectArea

/**
 * 委托列表Adapter
 */
class OrderAdapter(mContext: Context, mData: List<FutureGetOrderRequest.Order>, mFragment: OrderView)
		: RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {
	private val context: Context = mContext
	private val orders: List<FutureGetOrderRequest.Order> = mData
	/**
	 * Created once per adapter with the fragment; supplies greenColor/redColor and one bind method
	 * per order type.
	 */
	private val binder = OrderItemBinder(context, mFragment)
	/**
	 * Resource pattern read once and reused by String.format for every row's leverage text.
	 */
	private val leverageFormat = context.getString(R.string.futures_leverage_value)

	override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
		bindItem(holder, position)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
		return createItemViewHolder(parent, viewType)
	}

	override fun getItemCount(): Int {
		return orders.size
	}

	/**
	 * Fills shared fields (button text, date, leverage) first and type-specific ones afterwards,
	 * so the binder's per-type method can still override anything set here.
	 */
	private fun bindItem(holder: OrderViewHolder, position: Int) {
		val order = orders[position]
		// Set on every bind because row views are recycled between positions.
		holder.button.text = context.getString(R.string.order_recall)
		holder.createDateView.text = Formats.formatDateTime(order.createdDate)

		//合约
		if (FuturesOrdersFragment.currentOrderType != SelectArea.OrderType.COMMON) {
			// Only non-COMMON types set amount, dealt amount and the contract-unit labels here;
			// COMMON rows skip this block.
			holder.volumeView.text = Formats.formatNumberNoGrouping(order.amount)
			holder.dealVolume.text = Formats.formatNumberNoGrouping(order.dealAmount)
			holder.volumeLabel.setText(R.string.order_volume_cont)
			holder.dealVolumeLabel.setText(R.string.order_filled_cont)
		}
		// Contract name comes from the shared config, keyed by the order's own symbol and
		// contractId rather than the current selection.
		val contractSymbol = "${FuturesViewConfig.getInstance().getContractSymbol(order.symbol, order.contractId)}"

		val leverStr:String = String.format(leverageFormat, Formats.formatNumberNoGrouping(order.leverRate))
		// With a contract symbol S and a formatted lever string L, the row shows "(S L)".
		holder.leverage.text = "($contractSymbol $leverStr)"

		if (FuturesOrdersFragment.currentOrderType != SelectArea.OrderType.COMMON) {
			// Type codes 1 and 4 colour the type and leverage text green, and 2 and 3 colour them
			// red; any other code blanks both texts, replacing the leverage text set just above.
			when (order.type) {
				1 -> {
					holder.typeView.setText(R.string.futures_orders_trade_type_1)
					holder.typeView.setTextColor(binder.greenColor)
					holder.leverage.setTextColor(binder.greenColor)
				}
				2 -> {
					holder.typeView.setText(R.string.futures_orders_trade_type_2)
					holder.typeView.setTextColor(binder.redColor)
					holder.leverage.setTextColor(binder.redColor)
				}
				3 -> {
					holder.typeView.setText(R.string.futures_orders_trade_type_3)
					holder.typeView.setTextColor(binder.redColor)
					holder.leverage.setTextColor(binder.redColor)
				}
				4 -> {
					holder.typeView.setText(R.string.futures_orders_trade_type_4)
					holder.typeView.setTextColor(binder.greenColor)
					holder.leverage.setTextColor(binder.greenColor)
				}
				else -> {
					holder.typeView.text = ""
					holder.leverage.text = ""
				}
			}
		}
		// INVISIBLE keeps the row's space so the layout does not shift; both branches assign
		// because a recycled holder keeps its previous visibility.
		if (FuturesOrdersFragment.currentOrderType == SelectArea.OrderType.TRAIL || FuturesOrdersFragment.currentOrderType == SelectArea.OrderType.TRIGGER){
			holder.llDealVolume.visibility = View.INVISIBLE
		}else{
			holder.llDealVolume.visibility = View.VISIBLE
		}
		// Every OrderType value not listed here throws during binding, which aborts the list
		// rather than skipping the row.
		when (FuturesOrdersFragment.currentOrderType) {
			SelectArea.OrderType.COMMON -> {
				binder.bindFullOrder(holder, order)
			}
			SelectArea.OrderType.TRIGGER -> {
				binder.bindTriggerOrder(holder, order)
			}
			SelectArea.OrderType.TRAIL -> {
				binder.bindCallbackOrder(holder, order)
			}
			SelectArea.OrderType.BERG -> {
				binder.bindLimitOrder(holder, order)
			}
			SelectArea.OrderType.TWAP -> {
				binder.bindSweepOrder(holder, order)
			}
			else -> throw IllegalArgumentException("委托类型传入参数错误")
		}
	}

	/**
	 * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
	 * lets the root's layout params be resolved.
	 */
	private fun createItemViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
		val inflater = LayoutInflater.from(context)
		val root = inflater.inflate(R.layout.future_list_item_order, parent, false)
		return OrderViewHolder(root)
	}

	/**
	 * Holds one view reference per row element; the numbered label/value pairs and the ll_* rows
	 * are filled or toggled by OrderItemBinder.
	 */
	class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		internal val button: TextView by bindView(R.id.button)
		internal val statusView: TextView by bindView(R.id.status)
		internal val createDateView: TextView by bindView(R.id.create_date)
		internal val typeView: TextView by bindView(R.id.type)

		internal val volumeLabel: TextView by bindView(R.id.volume_label)
		internal val volumeView: TextView by bindView(R.id.volume)
		internal val dealVolume: TextView by bindView(R.id.deal_volume)

		internal val dealVolumeLabel: TextView by bindView(R.id.deal_volume_label)
		internal val oneLabel: TextView by bindView(R.id.one_label)
		internal val oneValue: TextView by bindView(R.id.one_value)
		internal val twoLabel: TextView by bindView(R.id.two_label)
		internal val twoValue: TextView by bindView(R.id.two_value)
		internal val threeLabel: TextView by bindView(R.id.three_label)
		internal val threeValue: TextView by bindView(R.id.three_value)
		internal val fourLabel: TextView by bindView(R.id.four_label)
		internal val fourValue: TextView by bindView(R.id.four_value)
		internal val fiveLabel: TextView by bindView(R.id.five_label)
		internal val fiveValue: TextView by bindView(R.id.five_value)
		internal val lineThree: LinearLayout by bindView(R.id.ll_three)
		internal val lineFour: LinearLayout by bindView(R.id.ll_four)
		internal val lineFive: LinearLayout by bindView(R.id.ll_five)
		internal val llDealVolume: LinearLayout by bindView(R.id.ll_deal_volume)

		internal val leverage: TextView by bindView(R.id.leverage)

		/**
		 * Leverage is made visible once at creation, and nothing in this adapter hides it later.
		 */
		init {
			leverage.visibility = View.VISIBLE
		}
	}
}
