/*
 * Click listener that ignores which view was clicked and calls BuglyHelper.checkUpgrade on every
 * click.
 */
package com.caltezo.okex.ui.mine

import android.view.View
import com.caltezo.okex.util.BuglyHelper

object DefaultClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        BuglyHelper.checkUpgrade()
    }
}
