/*
 * Debug screen for viewing and editing the stored HTTP and WebSocket hosts, and for opening typed
 * URLs through ORouter as "web" or "weex" routes. onCreate sets the layout, fills the host views,
 * wires the buttons, and then restores the weex debug switch from SPUtils. The confirm button goes
 * through applyHosts. The weex debug state is shared with WeexDebugCheckListener through the
 * "weex_is_debug" key.
 */
package com.caltezo.okex.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.StatusBarUtils
import com.caltezo.okex.R
import com.caltezo.okex.coin.getHttpUrl
import com.caltezo.okex.coin.getWsUrl
import com.caltezo.okex.coin.setHttpUrl
import com.caltezo.okex.coin.setWsUrl
import com.caltezo.orouter.ORouter

class DebugActivity : AppCompatActivity() {

    val tv_current_host by bindView<TextView>(R.id.tv_current_host)

    val et_http by bindView<TextView>(R.id.et_http)
    val et_ws_new by bindView<TextView>(R.id.et_ws_new)

    val btn_confirm by bindView<TextView>(R.id.btn_confirm)

    val et_web by bindView<TextView>(R.id.et_web)
    val btn_web by bindView<TextView>(R.id.btn_web)

    val et_weex by bindView<TextView>(R.id.et_weex)
    val btn_weex by bindView<TextView>(R.id.btn_weex)

    val btn_insert_redbag by bindView<TextView>(R.id.btn_insert_redbag)

    val scDebugMode by bindView<SwitchCompat>(R.id.sc_debug)

    val ll_debug by bindView<LinearLayout>(R.id.ll_debug)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucent(this, true)
        // The layout is set before initHostViews and the listeners use the bound views.
        setContentView(R.layout.activity_debug)

        initHostViews()

        btn_confirm.setOnClickListener {
            applyHosts()
        }
        btn_web.setOnClickListener {
            ORouter.create(this).put("url", et_web.text.toString()).nav("web")
        }
        btn_weex.setOnClickListener {
            // The debug flag sent to the weex route is the switch's current state, not the stored
            // preference.
            ORouter.create(this).put("url", et_weex.text.toString()).put("debug", scDebugMode.isChecked)
                    .nav("weex")
        }
        btn_insert_redbag.setOnClickListener(WeexUrlClickListener(this))

        // The stored value is restored before the listener is attached, so restoring it does not
        // write it back.
        scDebugMode.isChecked = SPUtils.getBoolean("weex_is_debug", false)
        scDebugMode.setOnCheckedChangeListener(WeexDebugCheckListener.instance)
    }

    fun initHostViews() {
        // These views are hidden on every call, including the call from applyHosts, so they never
        // become visible here.
        ll_debug.visibility = View.GONE
        scDebugMode.visibility = View.GONE
        btn_insert_redbag.visibility = View.GONE

        // The label has three lines: "URL", then "http: " with the stored HTTP host, then "wsv2: "
        // with the stored WebSocket host.
        tv_current_host.text = "URL\nhttp: ${getHttpUrl()}\nwsv2: ${getWsUrl()}"
        et_http.text = getHttpUrl()
        et_ws_new.text = getWsUrl()
    }

    /** Stores the new hosts, refreshes the views and resets the socket state. */
    fun applyHosts(http: String = et_http.text.toString(), ws2: String = et_ws_new.text.toString()) {
        // Hosts are stored first because initHostViews reads them back to refill
        // the fields; socket state is cleared last.
        setHttpUrl(http)
        setWsUrl(ws2)
        initHostViews()
        // All sessions are disconnected before any are connected again.
        WsSessionManager.disconnectAll()
        WsSessionManager.connectAll()
    }
}
