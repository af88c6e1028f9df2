/*
 * Dialog button listener that does nothing when a button is clicked.
 */
package com.caltezo.okex.ui

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // no op
    }
}
