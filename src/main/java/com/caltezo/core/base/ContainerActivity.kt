/*
 * Activity base whose back key and back button pop the fragment back stack. When one entry or none
 * is left, the activity finishes instead, so the last fragment is never popped to leave an empty
 * container. Other keys get the default handling.
 */
package com.caltezo.core.base

import android.annotation.SuppressLint
import android.view.KeyEvent

/**
 * 容器Activity的基类
 */
abstract class ContainerActivity : BaseActivity() {

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (fragmentManager.backStackEntryCount <= 1)
            finish()
        else
            fragmentManager.popBackStack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentManager.backStackEntryCount <= 1)
                finish()
            else
                fragmentManager.popBackStack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
