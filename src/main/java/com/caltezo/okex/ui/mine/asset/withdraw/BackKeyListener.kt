/*
 * Key filter for final-step withdraw dialogs: it consumes back-key events that are not
 * auto-repeats and passes every other key on.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Back key listener.
 */
internal object BackKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        when (keyCode) {
            // Returning true marks the event handled, so a back press is swallowed; held-down
            // repeats (repeatCount above 0) return false.
            KeyEvent.KEYCODE_BACK -> return keyEvent.repeatCount == 0
        }
        return false
    }
}
