/*
 * Shows a server-issued Google Authenticator secret key, collects the verification codes, and
 * submits them to bind or reset Google verification, with the `reset` flag choosing the path.
 * `initViews` runs first: it shows either the content or a guide, wires the data binding to
 * `bindData` and to the base class's `authCode`, registers this fragment as a text watcher, and
 * then loads the key. The key response fills `bindData.googleSecretKey` and sets `authCode`'s type
 * and behavior. `afterTextChanged` enables the confirm button only when both `bindData` and
 * `authCode` pass `checkValue`. On click, the submit listener calls the bind or the reset
 * endpoint, and on code 0 it finishes the activity.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewStub
import com.caltezo.biz.bean.security.GoogleAuthReq
import com.caltezo.biz.bean.security.GoogleBindData
import com.caltezo.biz.bean.security.GoogleKeyResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.startMarketApp
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.GoogleAuthBinding
import com.caltezo.requests.ServiceManager

class GoogleBindFragment : ModifyBaseFragment() {
    /**
     * This stub is inflated only when not resetting, and that inflation happens in `showGuide`.
     */
    private val vsGuide by bindView<ViewStub>(R.id.vs_guide)
    private val appBar by bindView<AppBarView>(R.id.app_bar)
    lateinit var binding: GoogleAuthBinding
    val bindData = GoogleBindData()

    @JvmField var reset = false

    override fun getLayoutId() = R.layout.fg_google_bind

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        val contentView = view.findView<View>(R.id.view_content)
        // In reset mode the content is shown at once; otherwise it stays as the layout sets it
        // until the guide's button is pressed.
        showGuide(contentView)

        binding = GoogleAuthBinding.bind(contentView)
        // Copied before `setBindData` so the first binding pass already sees the mode.
        bindData.isReset = reset
        binding.setBindData(bindData)

        binding.copyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is copied until loadGoogleKey has stored a key. tvCopy is made visible
                // only after a successful load.
                if (bindData.googleSecretKey.get().isNullOrEmpty())
                    return
                // `activity!!` throws if the fragment has been detached by the time of the click.
                val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = bindData.googleSecretKey.get()
                R.string.recharge_copied.showToastRes()
            }
        })

        binding.confirmButton.setOnClickListener(GoogleBindSubmitListener())

        // Hands the auth-code group binding to the base class and gives it the shared `authCode`,
        // so its fields and this fragment's fields feed the same check.
        setBinding(binding.authCodeGroup)
        getBinding()?.setAuthCode(authCode)
        // The binding's watchers write the texts into bindData and the auth code first, then afterTextChanged checks them.
        binding.executePendingBindings()
        binding.googleCode?.addTextChangedListener(this)
        setupListeners()

        // Runs last because its callback writes to `binding`, which must already be initialised.
        loadGoogleKey()
    }

    private fun loadGoogleKey() {
        ServiceManager.getService(ApiService::class.java).loadGoogleKey()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<GoogleKeyResp>>(this) {

                    override fun onResponse(resp: BaseResp<GoogleKeyResp>?): Boolean {
                        if (resp?.code == 0) {
                            bindData.googleSecretKey.set(resp.data.googleScretKey)
                            authCode.type.set(resp.data.type)
                            authCode.behavior = resp.data.behavior
                            binding.copyText.visibility = View.VISIBLE
                        } else {
                            resp?.msg?.let {
                                it.showToastText()
                            }
                        }
                        return true
                    }
                })
        // Set as soon as the request starts, whatever the response turns out to be.
        binding.androidDownloadText.setOnClickListener {
            startMarketApp(activity!!, "com.google.android.apps.authenticator2")
        }
    }

    private fun showGuide(content: View) {
        if (reset) {
            appBar.setTitle(getString(R.string.reset_google_code))
            content.visibility = View.VISIBLE
        } else {
            appBar.setTitle(getString(R.string.open_google_code))
            // `inflate` replaces the stub in the hierarchy; `vsGuide.visibility = GONE` later
            // still works, because a `ViewStub` forwards visibility to the view it inflated.
            val stub = vsGuide.inflate()
            stub.findView<View>(R.id.btn_open_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    vsGuide.visibility = View.GONE
                    content.visibility = View.VISIBLE
                }
            })
        }
    }

    private inner class GoogleBindSubmitListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The bind and reset endpoints get the same request; only `reset` decides which one is
            // called.
            val req = GoogleAuthReq(authCode.emailCode, bindData.googleCode,
                    authCode.googleCode, authCode.smsCode)
            if (reset) {
                ServiceManager.getService(ApiService::class.java).resetGoogleAuth(req)
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@GoogleBindFragment) {
                            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                if (resp?.code == 0) {
                                    getString(R.string.recharge_his_status_success).showToastText()
                                    // The safe call skips `finish` if the fragment is already
                                    // detached when the response arrives.
                                    activity?.finish()
                                } else {
                                    resp?.msg?.let {
                                        it.showToastText()
                                    }
                                }
                                return true
                            }
                        })
            } else {
                ServiceManager.getService(ApiService::class.java).bindGoogleAuth(req)
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@GoogleBindFragment) {
                            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                if (resp?.code == 0) {
                                    getString(R.string.recharge_his_status_success).showToastText()
                                    activity?.finish()
                                } else {
                                    resp?.msg?.let {
                                        it.showToastText()
                                    }
                                }
                                return true
                            }
                        })
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // This is called after every edit of a watched field, so the button follows the current
        // input; for example, clearing one code disables it again.
        binding.confirmButton.isEnabled = bindData.checkValue() && authCode.checkValue()
    }
}
