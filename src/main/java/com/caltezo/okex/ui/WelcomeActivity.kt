/*
 * Shows the splash screen and moves to the main screen only after two independent conditions hold:
 * 1.5 seconds have passed and the version check has finished. Each path sets its own flag and then
 * calls setupWindow. Whichever finishes second triggers the navigation and finishes this activity.
 */
package com.caltezo.okex.ui

import android.app.AlertDialog
import android.os.Handler
import android.util.Log
import com.caltezo.biz.bean.common.CheckVersionReq
import com.caltezo.biz.bean.common.CheckVersionResp
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.net.config.RequestsConfig
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.ChannelUtil

class WelcomeActivity : BaseActivity() {
    //闪屏关闭了
    private var welcomeDone = false

    //配置获取完成
    private var configureDone = false

    override fun getLayoutId() = R.layout.activity_welcome

    override fun initData() {
        checkVersion()
        // The delay sets welcomeDone; if checkVersion has already set configureDone, this call
        // navigates.
        Handler().postDelayed({
            welcomeDone = true
            setupWindow()
        }, 1500)
        //检查是否需要初始化网关
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.getSelectedBroker()?.let { broker -> RequestsConfig.configBroker(broker) }
        }
    }


    private fun setupWindow() {
        Log.i("okex", "jumpToMain->welcomeDone:$welcomeDone   configureDone:$configureDone")
        // Both flags must be set, so the first of the two callers returns without doing anything.
        if (welcomeDone && configureDone) {
            dialog?.dismiss()
            ORouter.create(this).nav("main")
            finish()
        }
    }

    private var dialog: AlertDialog? = null

    private fun checkVersion() {
        when (ChannelUtil.getCurrentChannel()) {
            "guanwang", "Umeng" -> {
                configureDone = true
                setupWindow()
                return
            }
        }
        val req = CheckVersionReq()
        req.channel = ChannelUtil.getCurrentChannel()
        ServiceManager.getService(ApiService::class.java)!!.checkVersion(req).subscribe(object : HttpCallback<BaseResp<CheckVersionResp>>(this) {
            override fun onResponse(resp: BaseResp<CheckVersionResp>): Boolean {
                // appType is stored only for a successful response with valid data.
                if (resp.isSucceedAndDataValid()) {
                    IntHolder.value = resp.data.appType
                }
                configureDone = true
                setupWindow()
                return true
            }

            // A failed request still marks configuration done, so navigation goes ahead with
            // whatever IntHolder already holds.
            override fun onFail(ex: HttpException): Boolean {
                configureDone = true
                setupWindow()
                return true
            }
        })
    }

}
