/*
 * Model whose reload asks SubHelper to unsubscribe whatever is registered under this instance.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.rxutils.SubHelper

class SpotModelImpl : SpotContract.Model {
    override fun reload() {
        SubHelper.unsubscribe(this)
    }
}
