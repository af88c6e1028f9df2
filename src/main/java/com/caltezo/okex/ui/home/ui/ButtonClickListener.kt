/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view straight to it.
 */
package com.caltezo.okex.ui.home.ui

import android.view.View

internal class ButtonClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        onClick.invoke(v)
    }
}
