/*
 * Hosts C2CPublishOrderFragment in fl_container, created from the intent's "type" extra, and
 * finishes itself when the publish-success event arrives on RxBus.
 */
package com.caltezo.otc.c2c.trade.publish

import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.MoreFragmentActivity
import com.caltezo.core.util.ActivityUtil
import com.caltezo.otc.R
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class C2CPublishOrderActivity : MoreFragmentActivity() {

    /**
     * createFragment overwrites this with the "type" extra, which falls back to "type_buy" when
     * absent.
     */
    @JvmField
    var orderType: String = "type_buy"
    override fun getContainerId() = R.id.fl_container
    /**
     * Tag used only for its identity; the event subscription and the unsubscribe in onDestroy
     * share it.
     */
    private val subscriptionTag = Any()
    override fun getLayoutId(): Int = R.layout.activity_container

    override fun createFragment(): BaseFragment {

        orderType = intent.extras.getString("type", "type_buy")
        return C2CPublishOrderFragment.Factory.newInstance(orderType)
    }

    override fun initData() {
        ActivityUtil.setup(this)
        RxBus.observe("event_c2c_publish_order_success").subscribe(object : RxBus.EventCallback<String>(subscriptionTag) {
            override fun onEvent(t: String?) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(subscriptionTag)
    }
}
