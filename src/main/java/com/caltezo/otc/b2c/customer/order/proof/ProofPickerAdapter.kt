/*
 * Lets the user pick up to three proof images. The list shows one cell per file, plus a trailing
 * add cell while fewer than three are picked. Tapping any cell records its index and opens the
 * picker. The host must forward its activity result to onPickResult, which compresses the bitmap
 * to a cache JPEG and stores it at that index. onDataSizeChange reports the file count after an
 * append or a clear, not after a replacement.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadImage
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.core.widget.album.ImageLoadListener
import com.caltezo.otc.R
import java.io.File
import java.io.FileOutputStream

class ProofPickerAdapter(
    val context: Activity,
    private val onDataSizeChange: (size: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    val files = arrayListOf<File>()
    /**
     * Index of the cell last tapped; read when the pick result arrives to choose between appending
     * and replacing.
     */
    private var pendingIndex = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PickerViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * With 2 files there are 3 cells, the last being the add cell; with 3 files there is no add
     * cell.
     */
    override fun getItemCount() = if (files.size < 3) files.size + 1 else files.size

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the add cell; all other cells use the default type.
        return if (files.size < 3 && position == itemCount - 1) 1 else super.getItemViewType(position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PickerViewHolder {
        return PickerViewHolder(View.inflate(parent.context, R.layout.item_otc_order_proof, null))
    }

    fun bindHolder(holder: PickerViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.iv_img.setImageResource(R.drawable.icon_otc_add)
            holder.iv_img.setBackgroundResource(R.drawable.bg_dash_radius2)
        } else {
            val file = files[position]
            holder.iv_img.loadImage(file)
            holder.iv_img.setBackgroundResource(0)
        }
        holder.iv_img.setOnClickListener {
            pendingIndex = position
            AlbumHelper.pickImage(context)
        }
    }

    fun clearFiles() {
        files.clear()
        notifyDataSetChanged()
        onDataSizeChange.invoke(files.size)
    }

    fun onPickResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AlbumHelper.onActivityResult(requestCode, resultCode, data, object : ImageLoadListener {
            override fun onImageLoaded(uri: Uri?, bitmap: Bitmap?) {
                // 压缩，保存到缓存目录
                val destFile = File(context.cacheDir, "${System.currentTimeMillis()}.jpg")
                // Saves as JPEG at quality 80, named by the current time in milliseconds; use
                // closes the stream even if compress throws.
                bitmap!!.let { b -> FileOutputStream(destFile).use { out -> b.compress(Bitmap.CompressFormat.JPEG, 80, out) } }
                putFileAt(pendingIndex, destFile)
            }
        })
    }

    private fun putFileAt(index: Int, file: File) {
        // A pick from the add cell appends and changes the item count, so the whole list is
        // redrawn; a pick from a filled cell replaces it in place. With 1 file, index 1 is the add
        // cell, so the new file is appended and the count becomes 2.
        if (getItemViewType(index) == 1) {
            files.add(file)
            notifyDataSetChanged()
            onDataSizeChange.invoke(files.size)
        } else {
            files[index] = file
            notifyItemChanged(index)
        }
    }


    class PickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img by bindView<ImageView>(R.id.iv_img)
    }

}
