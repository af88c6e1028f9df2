/*
 * Opens the image viewer for the tapped outgoing image, starting at that image among the
 * conversation's images.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.otc.chat.bean.OKMessage

internal class SendImageClickListener(val item: OKMessage) : View.OnClickListener {
    override fun onClick(view: View) {
        MessageTimeHelper.openImageViewer(view.context, item)
    }
}
