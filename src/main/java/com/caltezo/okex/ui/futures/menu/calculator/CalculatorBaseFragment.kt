/*
 * Base for the calculator pages: the lazy-load hooks do nothing here, and subclasses supply
 * initData, calculate and isReady.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.text.TextWatcher
import com.caltezo.core.base.LazyFragment

abstract class CalculatorBaseFragment : LazyFragment() {

    companion object {}

    override fun onLazyLoad() {
    }

    override fun onLazyUnload() {
    }

    protected abstract fun initData()

    protected abstract fun calculate()

    protected abstract fun isReady(): Boolean

    /**
     * Empties two TextWatcher callbacks, leaving subclasses to implement only afterTextChanged.
     */
    protected abstract class SimpleTextWatcher : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }

}
