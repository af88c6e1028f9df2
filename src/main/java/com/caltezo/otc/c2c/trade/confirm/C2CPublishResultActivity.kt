/*
 * Shows the outcome of publishing a C2C order: an icon, a title, a message and a confirm button,
 * each chosen by publishSuccess. initData reads publishSuccess and message once, so values
 * assigned after it runs never reach the screen. Confirming always closes the activity, and on
 * success it first posts an event on RxBus.
 */
package com.caltezo.otc.c2c.trade.confirm

import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.otc.R
import com.caltezo.rxutils.RxBus

class C2CPublishResultActivity : BaseActivity() {


    companion object {
    }

    override fun getLayoutId(): Int = R.layout.activity_publish_result

    private val mAppbar by bindView<AppBarView>(R.id.appbar)
    private val mTvTitle by bindView<TextView>(R.id.tv_result)
    private val mTvContent by bindView<TextView>(R.id.tv_content)
    private val mTvConfirm by bindView<TextView>(R.id.tv_confirm)
    private val mIvResult by bindView<ImageView>(R.id.iv_result)

    /**
     * Defaults to true, so the screen shows success unless this field is set to false.
     */
    @JvmField
    var publishSuccess: Boolean = true

    /**
     * Shown as the content text exactly as given; it is empty by default.
     */
    @JvmField
    var message: String = ""

    override fun initData() {
        mIvResult.setImageResource(if (publishSuccess) R.drawable.icon_correct else R.drawable.icon_error)
        mTvTitle.text = if (publishSuccess) getString(R.string.c2c_publish_success) else getString(R.string.c2c_publish_failure)

        mTvContent.text = message

        mTvConfirm.text = getString(if (publishSuccess) R.string.watch_order else R.string.re_publish)

        // Both branches finish the activity. Only a successful publish also posts the event
        // string, so subscribers can react to the new order.
        mTvConfirm.setOnClickListener({
            if (publishSuccess) {
                RxBus.post("event_c2c_publish_order_success")
                finish()
            } else {
                finish()
            }
        })

    }
}
