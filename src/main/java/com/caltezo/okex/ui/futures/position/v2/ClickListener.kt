/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing the clicked view straight through.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.view.View

class ClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.invoke(v)
    }

}
