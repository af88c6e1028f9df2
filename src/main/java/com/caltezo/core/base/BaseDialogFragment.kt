/*
 * Base dialog fragment that applies a custom dialog style on Lollipop and later, optionally makes
 * the status bar translucent, and records page stats from attach until resume. Both show overloads
 * swallow IllegalStateException from the platform, so in that case showing does nothing instead of
 * crashing. Dismissal unsubscribes the fragment's Rx subscriptions.
 */
package com.caltezo.core.base

import android.app.DialogFragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.caltezo.core.R
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.rxutils.SubHelper

open class BaseDialogFragment : DialogFragment() {

    override fun onAttach(context: Context?) {
        // Tracking starts before the super call, so the attach itself falls inside the measured
        // span.
        PageStatsManager.beginTrack(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isTranslucentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = dialog.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onResume() {
        super.onResume()
        PageStatsManager.endTrack(this)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
        }

    }

    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        try {
            return super.show(transaction, tag)
        } catch (e: IllegalStateException) {
        }

        // Returns -1 when showing threw, in place of the back-stack entry id the super call would
        // return.
        return -1
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        SubHelper.unsubscribe(this)

    }

    /**
     * 是否透明 status 栏
     */
    open fun isTranslucentStatusBar(): Boolean {
        return false
    }
}
