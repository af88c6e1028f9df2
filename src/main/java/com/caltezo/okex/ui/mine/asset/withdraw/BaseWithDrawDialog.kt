/*
 * Shared frame for the withdraw dialogs. onCreateView inflates a common layout with a close
 * button, inflates the subclass layout from getLayoutRes into contentLayout, applies cancel rules
 * from isFinalStep and wires the close button. onViewCreated then hands the finished view to
 * setupView. Because the subclass layout is already attached by then, subclasses bind
 * contentLayout's child at index 0.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.okex.R

/**
 * Describe:dialog 基类
 */

abstract class BaseWithDrawDialog : BaseDialogFragment() {
    private var closeButton: ImageView? = null

    /**
     * Readable by subclasses but assigned only in onCreateView; it is null before that or if the
     * frame has no dialog_content view.
     */
    protected var contentLayout: FrameLayout? = null
        private set

    //分支布局id
    protected abstract fun getLayoutRes(): Int;

    //为true时不可取消,关闭时结束activity
    protected abstract fun isFinalStep(): Boolean;

    //子类实现setupView
    protected abstract fun setupView(view: View, savedInstanceState: Bundle?)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.let {
            // setupView is skipped entirely when no view was created.
            setupView(view, savedInstanceState);
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_withdraw_base, container, false)
        contentLayout = view?.findViewById(R.id.dialog_content)
        closeButton = view?.findViewById(R.id.btn_close)

        // Passing contentLayout as the root attaches the inflated layout as its child. That child
        // is what subclasses fetch with getChildAt(0); with a null root nothing is attached and
        // their bindings stay null.
        View.inflate(activity, getLayoutRes(), contentLayout)

        applyCancelBehavior()
        bindCloseButton()

        return view
    }

    // Cancel behaviour.
    private fun applyCancelBehavior() {
        // A final step blocks outside taps, consumes back presses and turns off cancel. A
        // non-final step allows all three ways to close.
        dialog.setCanceledOnTouchOutside(!isFinalStep())
        if (isFinalStep()) dialog.setOnKeyListener(BackKeyListener)
        dialog.setCancelable(if (isFinalStep()) false else true)

    }

    // Bind close button.
    private fun bindCloseButton() {
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // On a final step, closing also ends the host activity; otherwise only the dialog
                // goes away.
                if (isFinalStep()) activity.finish()
            }
        })
    }
}
