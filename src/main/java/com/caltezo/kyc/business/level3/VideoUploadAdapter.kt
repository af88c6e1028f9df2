/*
 * Shows a list of video upload entries, each row with a title and duration, a progress bar, and a
 * status text and icon chosen from the entry's upload status. setData replaces the whole list and
 * redraws it. New rows are inflated only while the activity behind the weak reference is still
 * reachable, and each bound row keeps its entry. Tapping a row whose entry is in the failed state
 * calls the activity's startUpload, so a retry goes through the activity rather than the adapter.
 */
package com.caltezo.kyc.business.level3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.caltezo.biz.app.BizModule
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import java.lang.ref.WeakReference

/**
 * @Description :视频列表Adapter
 */
class VideoUploadAdapter(private val activityRef: WeakReference<KycVideoUploadActivity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 数据
    private val uploadBeanList = ArrayList<KycVideoUploadUiBean>(3)

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown until setData is called again; notifyDataSetChanged rebinds every row, not only
     * the changed ones.
     */
    fun setData(value: ArrayList<KycVideoUploadUiBean>) {
        uploadBeanList.clear()
        uploadBeanList.addAll(value)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        this.bindViewHolder(viewHolder as VideoUploadViewHolder?, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Requires the activity to still be reachable: createItemViewHolder returns null once the
        // weak reference is cleared, and the !! then throws NullPointerException.
        return createItemViewHolder(viewGroup, i)!!
    }

    fun createItemViewHolder(group: ViewGroup, i: Int): VideoUploadViewHolder? {
        var videoUploadViewHolder: VideoUploadViewHolder? = null
        val activity = activityRef.get()
        if (null != activity) {
            // attachToRoot is false, so RecyclerView adds the row itself while group still
            // supplies the layout params.
            val view = LayoutInflater.from(activity.applicationContext)
                .inflate(R.layout.item_video_upload_rv_kyc, group, false)
            videoUploadViewHolder = VideoUploadViewHolder(view, activityRef)
        }
        return videoUploadViewHolder
    }

    override fun getItemCount(): Int {
        return uploadBeanList.size
    }

    fun bindViewHolder(viewHolder: VideoUploadViewHolder?, i: Int) {
        // A null holder is skipped; i must lie inside uploadBeanList, which getItemCount keeps
        // equal to the list size.
        viewHolder?.bind(uploadBeanList[i])
    }

    class VideoUploadViewHolder(
        itemView: View,
        private val activityRef: WeakReference<KycVideoUploadActivity>
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView = itemView.findViewById<TextView>(R.id.kyc_video_upload_item_title)
        private val progressBar =
            itemView.findViewById<ProgressBar>(R.id.kyc_video_upload_item_progress)
        private val statusText = itemView.findViewById<TextView>(R.id.kyc_video_upload_item_status_tx)
        private val statusImage =
            itemView.findViewById<ImageView>(R.id.kyc_video_upload_item_status_img)
        /**
         * Entry last bound to this row; onClick reads its status, so it is replaced on every bind
         * because holders are recycled between positions.
         */
        private var bean: KycVideoUploadUiBean? = null

        // 绑定数据，并根据上传状态显示
        fun bind(kycVideoUploadUiBean: KycVideoUploadUiBean) {
            this.bean = kycVideoUploadUiBean
            this.itemView.setOnClickListener(this)
            // Title and showDuration are joined by a single space.
            titleView.text = kycVideoUploadUiBean.title + " " + kycVideoUploadUiBean.showDuration
            progressBar.progress = kycVideoUploadUiBean.progress
            // Each branch sets both the text and the icon visibility, so a recycled row does not
            // keep the previous state. NO_UPLOAD leaves the text colour from the earlier binding,
            // which does not show because the text is empty. A status matching no branch leaves
            // the status views as the last binding left them.
            when (kycVideoUploadUiBean.status) {
                KycVideoUploadUiBean.NO_UPLOAD -> {
                    statusText.text = ""
                    statusImage.visibility = View.GONE
                }
                KycVideoUploadUiBean.UPLOAD_WAIT -> {
                    statusText.setTextColor(
                        BizModule.getContext().resources
                            .getColor(R.color.text_color)
                    )
                    statusText.setText(R.string.kyc_video_upload_status_wait)
                    statusImage.visibility = View.GONE
                }
                KycVideoUploadUiBean.UPLOAD_FAILED -> {
                    statusText.setText(R.string.kyc_video_upload_status_failed)
                    statusText.setTextColor(
                        BizModule.getContext().resources
                            .getColor(R.color.primary_red_color)
                    )
                    statusImage.visibility = View.VISIBLE
                    statusImage.setImageResource(R.drawable.icon_renovate_kyc)
                }
                KycVideoUploadUiBean.UPLOAD_SUCCESS -> {
                    statusText.setText(R.string.kyc_video_upload_status_success)
                    statusText.setTextColor(
                        BizModule.getContext().resources
                            .getColor(R.color.primary_green_color)
                    )
                    statusImage.visibility = View.VISIBLE
                    statusImage.setImageResource(R.drawable.icon_right_kyc)
                }
                KycVideoUploadUiBean.UPLOADING -> {
                    statusText.setTextColor(
                        BizModule.getContext().resources
                            .getColor(R.color.primary_blue_color)
                    )
                    statusText.setText(R.string.kyc_video_uploading)
                    statusImage.visibility = View.GONE
                }
            }
        }

        // 点击事件
        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
            // out, and a click then is ignored.
            if (v.id == R.id.kyc_video_upload_item && adapterPosition != RecyclerView.NO_POSITION) {
                val activity = activityRef.get()
                // 上传失败时点击重新上传
                if (null != activity) {
                    // Only a failed entry starts a new upload; taps on rows in other states do
                    // nothing.
                    if (bean?.status == KycVideoUploadUiBean.UPLOAD_FAILED) {
                        activity.startUpload()
                    }
                }
            }
        }
    }
}
