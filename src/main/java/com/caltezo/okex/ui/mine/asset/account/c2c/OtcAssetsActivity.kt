/*
 * An empty screen that only supplies its layout resource to the base class and forwards resume; it
 * has no data loading of its own.
 */
package com.caltezo.okex.ui.mine.asset.account.c2c

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.okex.R

class OtcAssetsActivity : BaseActivity(), Trackable {
    override fun getLayoutId(): Int = layoutId

    override fun initData() {
    }

    private val layoutId = R.layout.activity_otc_assets

    override fun onResume() {
        super.onResume()
    }
}
