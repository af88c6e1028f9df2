/*
 * Tap handler that opens the image viewer for its message, starting at that image.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.otc.chat.bean.OKMessage

internal class ImageClickListener(val item: OKMessage) : View.OnClickListener {
    override fun onClick(view: View) {
        MessageTimeHelper.openImageViewer(view.context, item)
    }
}
