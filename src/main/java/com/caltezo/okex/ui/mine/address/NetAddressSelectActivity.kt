/*
 * Lists the withdraw targets for the asset id passed in the "id" extra and returns the one the
 * user taps. Tapping a row calls returnResult through the adapter callback, which puts the chosen
 * target into the result intent and closes the screen.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.recycler.RecyclerViewHelper
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

class NetAddressSelectActivity : BaseActivity(){


    private val layoutId = R.layout.activity_net_address_select
    private var addressId=0

    val mRecyclerView by bindView<RecyclerView>(R.id.recycler)
    val adapter by lazy { NetAddressAdapter(this){
        returnResult(it)
    } }


    override fun initData() {
        // If the extra is missing, the id defaults to 0 and that value is still sent in the
        // request.
        addressId=intent.getIntExtra("id",0)
        val linearLayoutManager = RecyclerViewHelper.createLinearLayoutManager(this)
        mRecyclerView.layoutManager=linearLayoutManager
        mRecyclerView.adapter=adapter
        mRecyclerView.addItemDecoration(RecyclerViewHelper.createDivider(this, false, false))
        loadWithdrawTargets()
    }

    override fun getLayoutId(): Int =layoutId


    fun returnResult(result : AssetBean.WithdrawTarget){

        // The chosen target is added to the intent that started this activity, and that same
        // intent is returned as the result. Callers read the target under resultExtraKey.
        intent.putExtra(resultExtraKey,result)
        setResult(Activity.RESULT_OK,intent)
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
    }

    private fun loadWithdrawTargets() {

        WsSessionManager.createService(ApiService::class.java)
                .getWithdrawTarget(addressId,true)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<AssetBean.WithdrawTargetResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawTargetResp>): Boolean {
                        // A nonzero code shows the server message as a toast and leaves the list
                        // empty.
                        if (resp.code != 0) {
                            resp.msg.showToastText()
                            return true
                        }

                        val targetResp = resp.data
                        if (resp.isSucceed() && resp.isDataValid()) {
                            // A null target list is ignored, so the list keeps whatever it showed
                            // before.
                            targetResp?.withdrawTarget?.let {
                                adapter.setItems(it)
                            }
                        }
                        return false
                    }
                })
    }
    companion object {
        var resultCode=0xffff00
        /**
         * The result extra is stored under this key. It is a var, so any reassignment must happen
         * before both sides use it.
         */
        var resultExtraKey = "_RESULT_"
    }
}
