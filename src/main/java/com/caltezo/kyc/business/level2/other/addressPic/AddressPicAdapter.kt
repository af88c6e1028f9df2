/*
 * Shows the address-proof picture step as a list: a title row, one row per ItemBean in dataList,
 * and a bottom row with back and submit buttons and the upload requirements text. Rows map to data
 * by an offset of one, so position 0 is the title, positions 1 to dataList.size are picture rows,
 * and the last position is the bottom row. Each picture row is either an add button or a picture
 * with a trash button, and its clicks go to the fragment through the shared weak reference as
 * selectImageFromFragment or removeImage. The bottom row forwards back and submit clicks as
 * goToPrevious and submitImages, and shows the submitEnabled flag held by the adapter. dataList is
 * held by reference, so the owner's edits to it appear on the next bind.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.loadImage
import com.caltezo.core.ktx.loadThumbnail
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import java.io.File
import java.lang.ref.WeakReference

/**
 * The holders reach the fragment only through fragmentRef; their click handlers return without
 * doing anything once it has been cleared.
 */
class AddressPicAdapter(private val fragmentRef: WeakReference<OkexKycLevel2AddressPicFragment>,
                        private val dataList: ArrayList<ItemBean>,
                        private val nationalityId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_PIC = 1
        const val TYPE_BOTTOM = 2
    }

    /**
     * Read only when the bottom row binds, and false until setSubmitEnabled(true) is called, so
     * submit starts disabled.
     */
    private var submitEnabled = false

    fun setSubmitEnabled(enable: Boolean) {
        submitEnabled = enable
        // Only the bottom row is rebound; with 3 beans, itemCount is 5 and the row at position 4
        // is refreshed.
        notifyItemChanged(itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The fragment holds the adapter, so it is alive while the list asks for holders.
        val fragment = fragmentRef.get()!!
        val inflater = LayoutInflater.from(fragment.activity.applicationContext)
        return when (viewType) {
            TYPE_TITLE -> TitleHolder(inflater.inflate(R.layout.item_okexkyc_address_pic_title, parent, false))
            TYPE_PIC -> PicHolder(inflater.inflate(R.layout.item_okexkyc_address_pic, parent, false), fragmentRef)
            else -> BottomHolder(inflater.inflate(R.layout.item_okexkyc_address_pic_bottom, parent, false), fragmentRef)
        }
    }

    /**
     * Two extra rows, title and bottom, so an empty dataList still yields 2 rows, and itemCount -
     * 1 is never 0.
     */
    override fun getItemCount(): Int = dataList.size + 2

    /**
     * With 3 beans, position 0 is the title, positions 1 to 3 are pictures, and position 4 is the
     * bottom row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_TITLE
            itemCount - 1 -> TYPE_BOTTOM
            else -> TYPE_PIC
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder ?: return
        return when (getItemViewType(position)) {
            TYPE_TITLE -> {
                (holder as TitleHolder).bind()
            }
            TYPE_PIC -> {
                (holder as PicHolder).bind(dataList[position - 1])
            }
            TYPE_BOTTOM -> {
                (holder as BottomHolder).bind(submitEnabled, nationalityId)
            }
            else -> {
                // getItemViewType returns only the three types, so this branch just keeps the when
                // expression complete.
                Unit
            }
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {

        }
    }

    class PicHolder(itemView: View, private val fragmentRef: WeakReference<OkexKycLevel2AddressPicFragment>)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val picView: ImageView = itemView.findViewById(R.id.okexkyc_address_pic)
        private val deleteView: ImageView = itemView.findViewById(R.id.okexkyc_address_pic_up)
        /**
         * Set by bind so onClick knows which bean this recycled row currently shows; it stays null
         * until the first bind.
         */
        private var item: ItemBean? = null

        init {
            // Only deleteView takes clicks; it is the add button or the trash button, depending on
            // the bound item.
            deleteView.setOnClickListener(this)
        }

        private val trashColor = "#4A000000"
        private val addColor = "#0D3075EF"

        fun bind(itemBean: ItemBean) {
            this.item = itemBean

            if (itemBean.isAddItem) {
                // Clears any picture left from an earlier bind, because holders are reused across
                // rows.
                picView.setImageDrawable(null)
                picView.visibility = View.GONE
                deleteView.visibility = View.VISIBLE
                deleteView.setImageResource(R.drawable.icon_add_kyc)
                deleteView.setBackgroundColor(Color.parseColor(addColor))
            } else {
                picView.visibility = View.VISIBLE
                deleteView.visibility = View.VISIBLE
                deleteView.setImageResource(R.drawable.icon_trash_can_kyc)
                deleteView.setBackgroundColor(Color.parseColor(trashColor))

                val localFile = itemBean.localFile
                val compressedFile = itemBean.compressedFile

                // Takes the first available source: the original local file, then the compressed
                // file, then the thumbnail of the uploaded image's path.
                when {
                    localFile != null -> picView.loadImage(localFile)
                    compressedFile != null -> picView.loadImage(compressedFile)
                    itemBean.imageInfo?.imagePath != null -> picView.loadThumbnail(itemBean.imageInfo!!.imagePath)
                }
            }

        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.okexkyc_address_pic_up -> {
                    val fragment = fragmentRef.get() ?: return
                    val item = this.item ?: return

                    when {
                        item.isAddItem -> {
                            fragment.selectImageFromFragment(fragment)
                        }
                        else -> {
                            // Passes -1L when the item has no imageInfo or no imageId.
                            fragment.removeImage(item.imageInfo?.imageId ?: -1L)
                        }
                    }
                }
            }
        }
    }

    class BottomHolder(itemView: View, private val fragmentRef: WeakReference<OkexKycLevel2AddressPicFragment>)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val lastButton: TextView = itemView.findViewById(R.id.okexkyc_address_pic_last)
        private val submitButton: TextView = itemView.findViewById(R.id.okexkyc_address_pic_submit)
        private val requireText: TextView = itemView.findViewById(R.id.okexkyc_address_pic_require)

        init {
            lastButton.setOnClickListener(this)
            submitButton.setOnClickListener(this)
        }

        fun bind(enable: Boolean, nationalityId: String) {
            // Sets the submit state before checking the fragment, so the button reflects
            // submitEnabled even when the text cannot be built.
            submitButton.isEnabled = enable
            val fragment = fragmentRef.get() ?: return
            val ctx = fragment.activity.applicationContext

            // Nationality "VN" gets its own requirements template; both templates take the same
            // three colour strings as format arguments.
            val text = when (nationalityId) {
                "VN" -> ctx.getString(R.string.kyc_address_pic_upload_requirements_vn,
                        ctx.getString(R.string.title_color),
                        ctx.getString(R.string.text_color),
                        ctx.getString(R.string.primary_orange_color)
                )
                else -> ctx.getString(R.string.kyc_address_pic_upload_requirements,
                        ctx.getString(R.string.title_color),
                        ctx.getString(R.string.text_color),
                        ctx.getString(R.string.primary_orange_color)
                )
            }

            // The template holds HTML markup, so it is parsed into styled text instead of being
            // shown raw.
            requireText.text = Html.fromHtml(text ?: "")
        }

        override fun onClick(v: View) {
            val fragment = fragmentRef.get() ?: return

            when (v.id) {
                R.id.okexkyc_address_pic_last -> {
                    fragment.goToPrevious()
                }

                R.id.okexkyc_address_pic_submit -> {
                    fragment.submitImages()
                }
            }
        }
    }

    /**
     * One picture row: isAddItem marks the add button row, and otherwise the image comes from
     * localFile, compressedFile or imageInfo, in that order.
     */
    class ItemBean(var imageInfo: ImageInfo? = null,
                   var localFile: File? = null,
                   var compressedFile: File? = null,
                   var isAddItem: Boolean = false)
}
