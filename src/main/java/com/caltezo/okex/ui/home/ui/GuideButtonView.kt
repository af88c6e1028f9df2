/*
 * Inflates a guide layout into this ConstraintLayout and lets the host attach a click action to
 * its button, wrapped in a ButtonClickListener.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.caltezo.okex.R

class GuideButtonView @JvmOverloads constructor(context: Context) : ConstraintLayout(context) {

    /**
     * Looked up by id on every access, so it is only usable after init has inflated the layout.
     */
    private val button: Button
            get() = findViewById(R.id.button)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_account_guide3, this)
    }

    /**
     * Each call replaces the button's previous listener.
     */
    fun setButtonClickListener(onClick: (View) -> Unit) {
        button.setOnClickListener(ButtonClickListener(onClick))
    }
}
