/*
 * Shows the open positions list in a RecyclerView. Every row uses one layout, and all binding is
 * delegated to a FuturesPositionBinder built from the context and the FuturesDataSource passed in.
 * viewType is ignored, so every row gets the same holder type. The adapter keeps the list it was
 * given rather than a copy, and getItemCount reads its current size. After the caller changes that
 * list, it must notify the adapter before the next layout pass.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class PositionAdapter constructor(
        private val mContext: Context,
        private val mData: List<OpenPositionsItem>,
        fragment: FuturesDataSource) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createPositionViewHolder is the only source of holders for this
        // adapter.
        bindViewHolder(holder as PositionViewHolder?, position)
    }


    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPositionViewHolder(group, viewType)
    }

    /**
     * Created during construction. The fragment constructor parameter is used only here and is not
     * kept as a field.
     */
    private val binder = FuturesPositionBinder(mContext, fragment)

    override fun getItemCount() = mData.size

    /**
     * A null holder is skipped silently. position must be within mData, or the lookup throws.
     */
    fun bindViewHolder(viewHolder: PositionViewHolder?, position: Int) {
        viewHolder?.let {
            binder.bindView(it, mData[position], position)
        }
    }

    fun createPositionViewHolder(group: ViewGroup?, viewType: Int): PositionViewHolder {
        // Passing group with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent yet.
        val root = LayoutInflater.from(mContext).inflate(R.layout.list_item_futures_position, group, false)
        return PositionViewHolder(root)
    }

    /**
     * Fields are resolved by id through bindView on itemView. Each id must exist in
     * list_item_futures_position.
     */
    class PositionViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mSideView: TextView by bindView(R.id.side)   //买卖
        val mContractName: TextView by bindView(R.id.contract_name)  //名字
        val mAccountView: TextView by bindView(R.id.account_info)
        val mShareImageView: ImageView by bindView(R.id.share)
        val mAvgView: TextView by bindView(R.id.avg)   //开仓均价
        val mProfitRateView: TextView by bindView(R.id.profit_rate)    //投资回报率
        val mProfitView: TextView by bindView(R.id.profit)
        val mHoldingView: TextView by bindView(R.id.holding)
        val mAvailableView: TextView by bindView(R.id.available)
        val mMarginView: TextView by bindView(R.id.margin)
        val mFlatPriceView: TextView by bindView(R.id.flat_price)
        val mVSObjectCalculator: ViewStub by bindView(R.id.vs_operate_calculator_margin)
        val mVSObjectCross: ViewStub by bindView(R.id.vs_operate_cross_margin)
        val mVSObjectSwitchAccount: ViewStub by bindView(R.id.vs_operate_switch_account)

        val mFixedAddMarginButton: TextView by bindView(R.id.fixed_add_margin)
        val mFixedCloseButton: TextView by bindView(R.id.fixed_close)
        val mCrossCloseButton: TextView by bindView(R.id.cross_close)
        val mSwitchAccountButton: TextView by bindView(R.id.switch_account)
    }

}
