/*
 * Dialog button listener with an empty handler, so the button has no added behaviour and an
 * AlertDialog button using it simply dismisses the dialog.
 */
package com.caltezo.okex.ui.mine

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
