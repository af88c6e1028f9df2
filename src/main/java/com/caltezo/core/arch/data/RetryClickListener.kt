/*
 * Forwards every click on a retry view to the owning observer's onRetryClick.
 */
package com.caltezo.core.arch.data

import android.view.View

class RetryClickListener(private val view: View, private val observer: StatefulObserver<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        observer.onRetryClick(v)
    }
}
