/*
 * Binds incoming image rows and tracks each image's download state on its EMImageMessageBody. bind
 * either marks an already loaded remote URL as succeeded or attaches a Glide request listener that
 * records the outcome. It then calls the parent bind, updateStatusViews and the time header
 * helper. updateStatusViews maps the body's download status to the progress bar and retry button,
 * and a retry redraws the row so that bind starts over.
 */
package com.caltezo.otc.chat.ui.message

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.ImageMessageBinding
import com.caltezo.otc.chat.bean.OKMessage
import java.util.HashSet

class ReceiveImageBinder : BindingItemBinder<OKMessage, ImageMessageBinding>() {
    //已经加载成功的图片地址
    private val alreadyDownCache = HashSet<String>()
    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_receive_image
    }

    override fun bind(holder: BindingViewHolder<ImageMessageBinding>, item: OKMessage) {
        val body = item.message.body as EMImageMessageBody
        if (alreadyDownCache.contains(item.remoteUrl)) {
            // Clearing the listener drops any listener left by an earlier bind of this recycled
            // holder.
            holder.binding.setRequestListener(null)
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED)
        } else {
            holder.binding.setRequestListener(object : RequestListener<String, Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: String,
                    target: Target<Bitmap>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to put the bitmap into the target. The
                    // model string is stored as the key that the contains check above compares
                    // with remoteUrl.
                    alreadyDownCache.add(model)
                    body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED)
                    updateStatusViews(holder, item)
                    return false
                }

                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false keeps Glide's own failure handling, and the FAILED status
                    // makes updateStatusViews show the retry button.
                    body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED)
                    updateStatusViews(holder, item)
                    return false
                }
            })
            // This status is set before super.bind, so the first updateStatusViews call below
            // already shows the progress bar.
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING)
        }
        super.bind(holder, item)
        updateStatusViews(holder, item)
        MessageTimeHelper.updateMessageTime(adapter, holder.binding.time, holder.adapterPosition, item)

        holder.binding.image.setOnClickListener(ImageClickListener(item))
    }


    fun updateStatusViews(holder: BindingViewHolder<ImageMessageBinding>, item: OKMessage) {
        val body = item.message.body as EMImageMessageBody

        val pbStatus = holder.binding.progress
        val btnRetry = holder.binding.retryButton

        when (body.downloadStatus()) {
            EMFileMessageBody.EMDownloadStatus.PENDING -> {
                pbStatus.visibility = View.VISIBLE
                btnRetry.visibility = View.GONE
            }
            EMFileMessageBody.EMDownloadStatus.DOWNLOADING -> {
                pbStatus.visibility = View.VISIBLE
                btnRetry.visibility = View.GONE
            }
            EMFileMessageBody.EMDownloadStatus.FAILED -> {
                pbStatus.visibility = View.GONE
                btnRetry.visibility = View.VISIBLE
                // The redraw finds the URL still missing from alreadyDownCache, so bind reinstalls
                // the listener and the status goes back to DOWNLOADING.
                btnRetry.setOnClickListener {
                    //重新绑定以再次加载图片
                    adapter.notifyItemChanged(holder.adapterPosition)
                }
            }
            else -> {
                pbStatus.visibility = View.GONE
                btnRetry.visibility = View.GONE
            }
        }
    }
}
