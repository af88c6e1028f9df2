/*
 * Screen where the user agrees to loan terms and turns on margin. The agreement check starts
 * selected, and toggling it enables or disables the submit button. The terms link opens a web page
 * at a configured URL. Submitting sends an OpenMarginReq through SpotApiService, and
 * SubmitCallback closes the screen on code 0 or shows the server message otherwise. onDestroy
 * calls SubHelper.unsubscribe with this activity before the base class tears down.
 */
package com.caltezo.okex.ui.spot.margin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.spot.OpenMarginReq
import com.caltezo.biz.config.require
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 开通杠杆页面
 */
class OpenMarginActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_open_margin
    private val iv_check: ImageView by bindView(R.id.iv_check)
    private val tv_submit: TextView by bindView(R.id.tv_submit)
    private val tv_loan_terms: TextView by bindView(R.id.tv_loan_terms)

    override fun initData() {
        iv_check.isSelected = true
        iv_check.setOnClickListener {
            // Submit follows the check, so unchecking disables it and checking again enables it.
            iv_check.isSelected = !iv_check.isSelected
            tv_submit.isEnabled = iv_check.isSelected
        }
        tv_submit.setOnClickListener(SubmitListener())

        tv_loan_terms.setOnClickListener {
            ORouter.create(this@OpenMarginActivity)
                    .put("url", "KEY_OPEN_MARGIN_TERMS_URL".require<String>())
                    .nav("web")
        }
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    private inner class SubmitListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ServiceManager.getService(SpotApiService::class.java)
                    .openUserMarginStatus(OpenMarginReq())
                    .subscribe(SubmitCallback())
        }

        private inner class SubmitCallback : BaseHttpCallback<BaseResp<Int>>(this@OpenMarginActivity) {
            /**
             * Only code 0 closes the screen. A null resp, or a null msg on failure, does nothing.
             */
            override fun onResponse(resp: BaseResp<Int>?): Boolean {
                if (resp?.code == 0) {
                    finish()
                } else {
                    resp?.msg?.let {
                        it?.showToastText()
                    }
                }
                return true
            }

            override fun onException(e: Throwable?): Boolean {
                return false
            }
        }
    }
}
