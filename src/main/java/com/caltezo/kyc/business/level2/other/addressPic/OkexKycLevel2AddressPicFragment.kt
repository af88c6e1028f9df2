/*
 * Shows the address photos in a three-column grid backed by a list of at most four entries, one of
 * which is an add placeholder until four pictures fill it. A picked image arrives compressed in
 * onImageCompressed, is placed in the list, and is uploaded as type 5; onUploadSucceed or
 * onUploadErr then settles that same entry. Adapter positions run one ahead of list indexes, which
 * every notify call accounts for. submitImages passes only the uploaded pictures to the host
 * activity's presenter. The list outlives the view and is cleared only when the fragment is
 * destroyed.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycUploadCallback
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import com.caltezo.kyc.customView.decoration.SpaceItemDecoration
import java.io.File
import java.lang.ref.WeakReference

class OkexKycLevel2AddressPicFragment : OkexKycLevel2OtherBaseFragment(), KycUploadCallback,
    PicContract.PicView {
    override fun getLayoutId(): Int = R.layout.fragment_okexkyc_level2_addresspic

    private lateinit var mRecyclerView: RecyclerView
    private var adapter: AddressPicAdapter? = null

    private var presenter: PicContract.PicPresenter? = null

    private val items = ArrayList<AddressPicAdapter.ItemBean>()
    private lateinit var nationalityId: String

    companion object {
        fun newInstance(nationalityId: String): OkexKycLevel2AddressPicFragment {
            return OkexKycLevel2AddressPicFragment().apply {
                arguments = Bundle().apply {
                    putString("nationalityId", nationalityId)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Requires the argument set by newInstance; a fragment built another way has no
        // nationalityId here.
        this.nationalityId = arguments.getString("nationalityId")
        mRecyclerView = view.findViewById(R.id.okexkyc_level2_addresspic_vp)
        mRecyclerView.setHasFixedSize(true)
        val gLayoutManager = GridLayoutManager(
            activity.applicationContext,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        mRecyclerView.layoutManager = gLayoutManager
        mRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                0, 18f.dpToPx(activity.applicationContext),
                0
            )
        )

        // Items survive view recreation, so the placeholder is added only when the list is first
        // empty.
        if (items.isEmpty()) {
            items.add(AddressPicAdapter.ItemBean(isAddItem = true))
        }
        // The fragment is passed through a WeakReference, so the adapter does not keep it strongly
        // reachable.
        adapter = AddressPicAdapter(WeakReference(this), items, nationalityId)
        mRecyclerView.adapter = adapter

        gLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position)
                // View types 0 and 2 take the whole row of 3 spans; every other type takes one
                // cell.
                return if (viewType == 0 || viewType == 2)
                    3
                else
                    1
            }
        }

        presenter = PicPresenterImpl()
        presenter?.attachView(this)
    }

    override fun getParentPresenter(): OkexKycLevel2OtherPresenter {
        // Assumes the host is OkexKycLevel2OtherActivity; any other host makes this cast throw.
        return (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter
    }

    fun removeImage(imageId: Long) {
        var itemBean: AddressPicAdapter.ItemBean? = null
        var i = 0
        var removePosition: Int? = null
        // The loop does not stop at a match, so if two entries share an imageId the last one is
        // removed.
        for (item in items) {
            if (item.imageInfo?.imageId == imageId) {
                removePosition = i
                itemBean = item
            }
            i++
        }
        if (itemBean != null) {
            items.remove(itemBean)
        }

        // adapter去除图片
        if (removePosition != null) {
            adapter?.also {
                // Adapter position is list index plus one, e.g. index 1 is notified as position 2.
                it.notifyItemRemoved(removePosition + 1)
            }
        }
        // adapter恢复加号
        if (items.size < 4 && !items[items.size - 1].isAddItem) {
            // Example: removing one of four pictures leaves three with no placeholder, so one is
            // appended at index 3 and notified at position 4.
            items.add(AddressPicAdapter.ItemBean(isAddItem = true))
            adapter?.notifyItemInserted(items.size)
        }
        // 更新提交按钮
        updateAddButton()
    }

    fun submitImages() {
        val pics = ArrayList<ImageInfo>(4).apply {
            for (item in items) {
                // Entries still uploading have no imageInfo and are left out, so only finished
                // uploads are submitted.
                if (!item.isAddItem && item.imageInfo != null) {
                    add(item.imageInfo!!)
                }
            }
        }
        getParentPresenter().replaceType5Images(pics)
    }

    override fun onImageError() {
        // do nothing
    }

    override fun onImageCompressed(file: File) {
        // adapter增加图片
        if (items.size >= 4) {
            items[items.size - 1].run {
                this.localFile = file
                this.isAddItem = false
            }
            adapter?.also { it.notifyItemChanged(items.size) }
        } else {
            val itemBean = AddressPicAdapter.ItemBean(localFile = file)
            // Example: [p1, add] inserts at index 1 giving [p1, new, add], notified at position 2.
            items.add(items.size - 1, itemBean)
            adapter?.also { it.notifyItemInserted(items.size - 1) }
        }

        // 发送图片
        showLoading()
        uploadImage(file, 5, activity)
    }

    override fun onUploadErr(code: Int, msg: String) {
        hideLoading()
        // 显示某张图片上传失败，并提示错误msg
        if (msg.isBlank()) {
            R.string.kyc_level2_pic_upload_fail.showToastRes()
        } else {
            msg.showToastText()
        }

        // Example: [p1, new, add] drops the entry at index 1 and, with size now 2, notifies
        // position 2.
        if (items[items.size - 1].isAddItem) {
            // 失败图片为已添加,删除占位图
            items.remove(items[items.size - 2])
            adapter?.notifyItemRemoved(items.size)
        } else {
            // 最后一格恢复为加号
            items[items.size - 1].run {
                localFile = null
                isAddItem = true
            }
            adapter?.notifyItemChanged(items.size)
        }
        updateAddButton()
    }

    override fun onUploadSucceed(imageInfo: ImageInfo) {
        hideLoading()
        var uploadIndex = items.size - 1
        // The uploaded image is the last entry when it replaced the placeholder, otherwise the one
        // just before it.
        if (items[items.size - 1].isAddItem) {
            // 最后一格为加号,上传的图片在它前面
            uploadIndex--
        }
        items[uploadIndex].imageInfo = imageInfo
        // The file moves to compressedFile, so localFile is null once upload has succeeded.
        items[uploadIndex].compressedFile = items[uploadIndex].localFile
        items[uploadIndex].localFile = null
        updateAddButton()
    }

    private fun updateAddButton() {
        // Enabled once the list holds more than one entry, so the lone placeholder leaves submit
        // disabled.
        adapter?.setSubmitEnabled(!(items.size <= 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album picks are handled by the base fragment, with the activity cache directory as
        // working storage.
        handleAlbumResult(requestCode, resultCode, data, activity.cacheDir)
    }

    override fun onDestroyView() {
        presenter?.destroy()
        presenter = null
        // Items are kept, so a recreated view rebuilds its adapter from the same list.
        adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        items.clear()
        super.onDestroy()
    }
}
