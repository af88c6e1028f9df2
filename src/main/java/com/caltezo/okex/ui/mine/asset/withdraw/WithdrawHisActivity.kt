/*
 * Lists a currency's withdrawals and lets the user cancel some of them. initData installs the
 * layout manager and adapter and then calls loadHistory. loadHistory fetches the history for
 * currencyId and replaces the adapter's rows. Each row's cancel button calls cancelWithdraw. A
 * successful cancel shows a toast, reloads the list, and posts "cancel_withdraw" on RxBus so that
 * other subscribers, such as the withdraw form, can react.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.WithdrawCancelReq
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.rxutils.RxBus

class WithdrawHisActivity : BaseActivity(), Trackable {

    override fun getLayoutId(): Int = R.layout.activity_withdraw_his

    private val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    val recycler: MaoRecyclerView by bindView(R.id.recycler)

    /**
     * These are exposed to Java as plain public fields without accessors. currencyId defaults to 0
     * and is the value loadHistory sends.
     */
    @JvmField
    var currency = ""
    @JvmField
    var currencyId = 0

    /**
     * This stays null until initData runs, and only this class can assign it.
     */
    var adapter: WithdrawHisAdapter? = null
        private set

    override fun initData() {
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = WithdrawHisAdapter(this)
        recycler.adapter = adapter
        loadHistory()
    }

    fun loadHistory() {
        WsSessionManager.createService(ApiService::class.java)
            .getWithdrawHis(currencyId)
            .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawHisResp>>(this@WithdrawHisActivity, true) {
                // A nonzero code shows the server's message. A zero code with null data or a null
                // list leaves the current rows unchanged.
                override fun onResponse(t: BaseResp<AssetBean.WithdrawHisResp>): Boolean {
                    if (t.code != 0) {
                        t.msg.showToastText()
                    } else if (t.data != null && t.data.withdrawHistory != null) {
                        // The !! on adapter relies on initData having created the adapter before
                        // any history response arrives.
                        adapter!!.setData(t.data.withdrawHistory!!)
                    }
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }


    /**
     * The currencyId parameter shadows the field, so the request carries the row's own currency id
     * rather than the activity's.
     */
    fun cancelWithdraw(id: Long,  currencyId: Int) {
        WsSessionManager.createService(ApiService::class.java)
            .cancelWithdraw(WithdrawCancelReq(id, currencyId))
            .subscribe(
                object : HttpCallback<BaseResp<Void>>(this@WithdrawHisActivity, "2", true) {

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // On success, the list is refreshed from the server before the bus event
                        // goes out, so the rows show the cancelled state.
                        if (resp != null && resp?.code == 0) {
                            R.string.recharge_his_status_success.showToastRes()
                            loadHistory()
                            RxBus.post("cancel_withdraw")
                        } else {
                            resp?.msg!!.showToastText()
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {}

    override fun shouldTrack(): Boolean {
        return super<Trackable>.shouldTrack()
    }

    inner class WithdrawHisAdapter(private var mContext: Context) : RecyclerView.Adapter<WithdrawHisViewHolder>() {
        /**
         * This is the adapter's own list. setData clears it and copies the new items in, so the
         * caller's list is not held.
         */
        private val mData = ArrayList<AssetBean.WithdrawHis>()

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): WithdrawHisViewHolder {
            return WithdrawHisViewHolder(LayoutInflater.from(this@WithdrawHisActivity).inflate(R.layout.item_withdraw_his, viewGroup, false))
        }

        fun setData(data: ArrayList<AssetBean.WithdrawHis>) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(viewHolder: WithdrawHisActivity.WithdrawHisViewHolder, position: Int) {
            viewHolder.bind(mData[position])
        }

        override fun getItemCount(): Int {
            return mData.size
        }
    }

    inner class WithdrawHisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countView: TextView = itemView.findView(R.id.count) as TextView
        private val statusView: TextView = itemView.findView(R.id.status) as TextView
        private val cancelView: TextView = itemView.findView(R.id.cancel) as TextView
        private val addressView: TextView = itemView.findView(R.id.address) as TextView
        private val dateView: TextView = itemView.findView(R.id.date) as TextView
        private val promptView: TextView = itemView.findView(R.id.prompt) as TextView
        private val cancelingView: TextView = itemView.findView(R.id.canceling) as TextView

        /**
         * View holders are recycled, so every visibility is set on each bind and nothing carries
         * over from the previous item. For example, status 3 shows the cancel button and the first
         * prompt. Status -3 hides the cancel button, the prompt and the status, and shows the
         * canceling label.
         */
        fun bind(item: AssetBean.WithdrawHis) {
            countView.text = "${item.amount}${item.currency}"
            addressView.text = item.address
            dateView.text = item.convertDate()
            statusView.text = item.statusStr
            // Only withdrawals in these states offer a cancel button
            if (item.status == 0 || item.status == 3 || item.status == 4 || item.status == 6) {
                cancelView.visibility = View.VISIBLE
                cancelView.setOnClickListener { cancelWithdraw(item.id, item.currencyId) }
            } else {
                cancelView.visibility = View.GONE
            }
            // This is reset here so that only the status -3 branch below can show it.
            cancelingView.visibility = View.GONE
            if (item.status == 3) {
                promptView.text = resources.getString(R.string.withdrawal_btc_his_prompt_1)
                promptView.visibility = View.VISIBLE
            } else if (item.status == 4) {
                promptView.text = resources.getString(R.string.withdrawal_btc_his_prompt_2)
                promptView.visibility = View.VISIBLE
            }else if (item.status == -3){
                promptView.visibility = View.GONE
                cancelingView.visibility = View.VISIBLE
            }else {
                promptView.visibility = View.GONE
            }

            // Status 0 replaces statusStr with the waiting text. Every other status except -3
            // keeps the statusStr set above.
            if (item.status == 0) {
                statusView.visibility = View.VISIBLE
                statusView.setText(R.string.withdrawal_address_status_wait)

            }else if (item.status != -3){
                statusView.visibility = View.VISIBLE

            }else{
                statusView.visibility = View.GONE
            }
        }
    }


}
