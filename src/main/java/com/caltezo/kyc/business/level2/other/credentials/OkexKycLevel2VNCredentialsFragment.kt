/*
 * Lets the user pick and upload photos for six document slots: id card, driver licence and
 * certificate photo, each front and back. The next step is enabled only when every slot that the
 * chosen certificate type requires has a finished upload. A tap on a slot records its key in
 * currentImageKey and opens the picker. The compressed file is shown in that slot and uploaded,
 * and the upload callbacks keep or drop its ImageInfo under the same key. The certificate type
 * comes from the host activity's shared presenter, which also receives the finished uploads.
 */
package com.caltezo.kyc.business.level2.other.credentials

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycUploadCallback
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import java.io.File

/**
 * 证件照片-身份证/驾驶证
 */
class OkexKycLevel2VNCredentialsFragment : OkexKycLevel2OtherBaseFragment(), View.OnClickListener, KycUploadCallback {

    companion object Factory {
        /**
         * Stores nationalityId under the "nationalityId" argument key, which initView reads back,
         * so the fragment should be built through this factory.
         */
        fun newInstance(nationalityId: String): OkexKycLevel2VNCredentialsFragment {
            val fragment = OkexKycLevel2VNCredentialsFragment()
            val args = Bundle()
            args.putString("nationalityId", nationalityId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_okexkyc_level2_credentials_vn

    /**
     * All three maps use the same slot keys: 1 and 2 for the id card, 31 and 32 for the driver
     * licence, and 33 and 34 for the certificate photo. imageInfos holds only slots whose upload
     * succeeded.
     */
    private val imageViews = HashMap<Int, ImageView>(6)
    private val imageTitles = HashMap<Int, TextView>(6)
    private val imageInfos = HashMap<Int, ImageInfo>(6)
    private lateinit var lastStep: TextView
    private lateinit var nextStep: TextView
    private lateinit var seeExample: TextView
    private lateinit var requirement: TextView

    private lateinit var nationalityId: String// 国家id

    // 证件照
    private lateinit var vnProveTitle: TextView
    private lateinit var vnProveLayout: LinearLayout

    /**
     * Set by onClick and read by the compression and upload callbacks. It stays 0 until a slot is
     * tapped, and 0 matches no map entry, so the safe calls on it do nothing.
     */
    private var currentImageKey: Int = 0// 当前处理的图片key

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lastStep = view.findViewById(R.id.okexkyc_passport_pic_last)
        nextStep = view.findViewById(R.id.okexkyc_passport_pic_next)
        seeExample = view.findViewById(R.id.okexkyc_passport_pic_see_demo)
        requirement = view.findViewById(R.id.okexkyc_passport_upload_requirements)

        seeExample.visibility = View.GONE

        requirement.setText(R.string.kyc_passport_upload_requirements_vn)

        nationalityId = arguments.getString("nationalityId")

        // 身份证正面
        val idCardLayout: FrameLayout = view.findViewById(R.id.okexkyc_include_id_card_front)
        imageTitles[1] = idCardLayout.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[1]!!.setText(getString(R.string.kyc_id_card_front))
        imageViews[1] = idCardLayout.findViewById(R.id.okexkyc_credentials_pic)
        // 身份证反面
        val idCardLayout1: FrameLayout = view.findViewById(R.id.okexkyc_include_id_card_back)
        imageTitles[2] = idCardLayout1.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[2]!!.setText(getString(R.string.kyc_id_card_back))
        imageViews[2] = idCardLayout1.findViewById(R.id.okexkyc_credentials_pic)
        // 驾驶证正面
        val drLicenseLayout: FrameLayout = view.findViewById(R.id.okexkyc_include_driver_front)
        imageTitles[31] = drLicenseLayout.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[31]!!.setText(getString(R.string.kyc_driver_license_front))
        imageViews[31] = drLicenseLayout.findViewById(R.id.okexkyc_credentials_pic)
        // 驾驶证反面
        val drLicenseLayout1: FrameLayout = view.findViewById(R.id.okexkyc_include_driver_back)
        imageTitles[32] = drLicenseLayout1.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[32]!!.setText(getString(R.string.kyc_driver_license_back))
        imageViews[32] = drLicenseLayout1.findViewById(R.id.okexkyc_credentials_pic)
        // 证件照区块
        vnProveTitle = view.findViewById(R.id.okexkyc_prove_pic_title)
        vnProveLayout = view.findViewById(R.id.okexkyc_prove_pic_layout)
        // 证件照正面
        val proveLayout: FrameLayout = view.findViewById(R.id.okexkyc_include_prove_front)
        imageTitles[33] = proveLayout.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[33]!!.setText(getString(R.string.kyc_credentials_front))
        imageViews[33] = proveLayout.findViewById(R.id.okexkyc_credentials_pic)
        // 证件照反面
        val proveLayout1: FrameLayout = view.findViewById(R.id.okexkyc_include_prove_back)
        imageTitles[34] = proveLayout1.findViewById(R.id.okexkyc_credentials_pic_text)
        imageTitles[34]!!.setText(getString(R.string.kyc_credentials_back))
        imageViews[34] = proveLayout1.findViewById(R.id.okexkyc_credentials_pic)
    }

    /**
     * Casts the host activity on every access, so this fragment only works inside
     * OkexKycLevel2OtherActivity; elsewhere the cast throws ClassCastException.
     */
    val presenter
        get() = (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_passport_pic_last -> {
                //返回上一步
                goToPrevious()
            }
            R.id.okexkyc_passport_pic_next -> {
                //前往下一步
                presenter!!.replaceImages(imageInfos)
                goToNext()
            }
            R.id.okexkyc_credentials_pic -> {
                // 选择照片
                selectImageFromFragment(this)
                //查找当前点击View的图片位置
                val key: Int
                // The slot key comes from the id of the tapped ImageView's parent. An unknown
                // parent returns without changing currentImageKey, although the picker has already
                // been opened.
                when ((v.parent as View).id) {
                    R.id.okexkyc_include_id_card_front -> key = 1
                    R.id.okexkyc_include_id_card_back -> key = 2
                    R.id.okexkyc_include_driver_front -> key = 31
                    R.id.okexkyc_include_driver_back -> key = 32
                    R.id.okexkyc_include_prove_front -> key = 33
                    R.id.okexkyc_include_prove_back -> key = 34
                    else -> return
                }
                currentImageKey = key
            }
        }
    }

    override fun initData() {
        super.initData()

        // Type 1 needs no certificate photos, so slots 33 and 34 are hidden, their previews go back
        // to the empty placeholder and their uploads are dropped. The next button then follows
        // the type picked.
        when (presenter!!.body!!.form.vnCertificateFileType) {
            1 -> {// 身份证和驾驶证，隐藏证件照
                vnProveTitle!!.visibility = View.GONE
                vnProveLayout!!.visibility = View.GONE
                // 重置证件照正反面为未上传状态
                imageTitles[33]?.visibility = View.VISIBLE
                imageViews[33]?.setImageDrawable(null)
                imageViews[33]?.setBackgroundResource(R.drawable.bg_credentials_kyc)
                imageTitles[34]?.visibility = View.VISIBLE
                imageViews[34]?.setImageDrawable(null)
                imageViews[34]?.setBackgroundResource(R.drawable.bg_credentials_kyc)
                imageInfos.remove(33)
                imageInfos.remove(34)
            }
            2 -> {// 身份证、驾驶证和证件照
                vnProveTitle!!.visibility = View.VISIBLE
                vnProveLayout!!.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // Runs for every type. For a type other than 1 or 2 no branch sets enable, so next stays
        // disabled.
        updateNextButton()
    }

    override fun onResume() {
        super.onResume()
        // Click listeners exist only while the fragment is resumed and are removed again in
        // onPause.
        for (entry in imageViews!!.entries) {
            entry.value.setOnClickListener(this@OkexKycLevel2VNCredentialsFragment)
        }
        lastStep!!.setOnClickListener(this@OkexKycLevel2VNCredentialsFragment)
        nextStep!!.setOnClickListener(this@OkexKycLevel2VNCredentialsFragment)
    }

    override fun onPause() {
        super.onPause()
        for (entry in imageViews!!.entries) {
            entry.value.setOnClickListener(null)
        }
        lastStep!!.setOnClickListener(null)
        nextStep!!.setOnClickListener(null)
    }

    override fun onImageCompressed(file: File) {
        // FIT_CENTER shows the chosen photo whole, while the error path goes back to FIT_XY for
        // the stretched placeholder.
        imageViews[currentImageKey]?.scaleType = ImageView.ScaleType.FIT_CENTER
        imageViews[currentImageKey]?.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        imageTitles[currentImageKey]?.visibility = View.GONE
        // Drops any earlier upload for this slot, so a replaced photo stops counting as done. The
        // next button is only refreshed when one of the upload callbacks runs.
        imageInfos.remove(currentImageKey)

        showLoading()
        // The result comes back through onUploadSucceed or onUploadErr, which read currentImageKey
        // again rather than the key passed here.
        uploadImage(file, currentImageKey, activity)
    }

    override fun onUploadErr(code: Int, msg: String) {
        hideLoading()

        if (msg.isBlank()) {
            R.string.kyc_level2_pic_upload_fail.showToastRes()
        } else {
            msg.showToastText()
        }

        // Puts the slot back to its empty placeholder with its title visible; its ImageInfo was
        // already removed in onImageCompressed, so the slot counts as missing.
        imageViews[currentImageKey]?.scaleType = ImageView.ScaleType.FIT_XY
        imageViews[currentImageKey]?.setImageResource(R.drawable.bg_credentials_kyc)
        imageTitles[currentImageKey]?.visibility = View.VISIBLE

        updateNextButton()
    }

    override fun onUploadSucceed(imageInfo: ImageInfo) {
        hideLoading()

        // Overwrites any entry for the slot, so each key holds at most one upload.
        imageInfos[currentImageKey] = imageInfo

        updateNextButton()
    }

    private fun updateNextButton() {
        var enable = false
        when (presenter!!.body!!.form.vnCertificateFileType) {
            1 -> {// 身份证和驾驶证
                val keys = imageInfos.keys
                // Needs exactly the four id card and licence keys. For example, keys {1, 2, 31,
                // 32} give size 4 and enable next, while {1, 2, 31} stays disabled. initData
                // removes 33 and 34 for type 1, so leftover certificate uploads cannot push the
                // size to 5.
                if (keys.size == 4 && keys.contains(1) && keys.contains(2)
                        && keys.contains(31) && keys.contains(32)) {
                    enable = true
                }
            }
            2 -> {// 身份证、驾驶证和证件照
                val keys = imageInfos.keys
                // Needs all six slot keys; any five, such as one missing 34, leave next disabled.
                if (keys.size == 6 && keys.contains(1) && keys.contains(2)
                        && keys.contains(31) && keys.contains(32)
                        && keys.contains(33) && keys.contains(34)) {
                    enable = true
                }
            }
        }
        nextStep!!.isEnabled = enable
    }

    override fun onImageError() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理照片选择结果
        handleAlbumResult(requestCode, resultCode, data, activity.cacheDir)
    }

    override fun onDestroyView() {
        // Clears the maps because they hold views of the destroyed layout; initView fills them
        // again when the view is recreated, and earlier uploads are not kept.
        imageTitles.clear()
        imageViews.clear()
        imageInfos.clear()
        super.onDestroyView()
    }

}
