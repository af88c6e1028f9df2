/*
 * Abstract FrameLayout whose subclasses must supply a string key through getKey and can hold one
 * optional ActionListener, set by setOnActionListener.
 */
package com.caltezo.okex.ui.home.view

import android.content.Context

import android.widget.FrameLayout

abstract class ActionFrameLayout : FrameLayout {
    var mOnActionListener: ActionListener? = null

    fun setOnActionListener(onActionListener: ActionListener) {
        this.mOnActionListener = onActionListener
    }

    abstract fun getKey(): String

    constructor(context: Context) : super(context)

    interface ActionListener {

    }
}
