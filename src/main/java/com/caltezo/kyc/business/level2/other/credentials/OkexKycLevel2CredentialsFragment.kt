/*
 * Runs the single-image credentials step: the user picks a picture, which is compressed, shown and
 * uploaded, and the next button is enabled only after the upload returns an ImageInfo. Control
 * goes from a tap on the picture through selectImageFromFragment and onActivityResult to
 * handleAlbumResult, then arrives in onImageCompressed, which starts uploadImage, and ends in
 * onUploadSucceed or onUploadErr. imageInfo is the one shared piece of state; it decides whether
 * next is enabled and is handed to the activity's presenter before moving on. Click listeners are
 * attached in onResume and removed in onPause, so taps are handled only while the fragment is
 * resumed.
 */
package com.caltezo.kyc.business.level2.other.credentials

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycUploadCallback
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import java.io.File

class OkexKycLevel2CredentialsFragment : OkexKycLevel2OtherBaseFragment(), View.OnClickListener, KycUploadCallback, CredentialsContract.CredentialsView {
    
    companion object {
        /**
         * Stores nationalityId under the key that initView reads back.
         */
        fun newInstance(nationalityId: String): OkexKycLevel2CredentialsFragment {
            val fragment = OkexKycLevel2CredentialsFragment()
            val args = Bundle()
            args.putString("nationalityId", nationalityId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_okexkyc_level2_credentials

    /**
     * Created in initView and destroyed and cleared in onDestroyView.
     */
    private var presenter: CredentialsContract.CredentialsPresenter? = null

    private lateinit var nationalityId: String

    private lateinit var frontPic: ImageView
    private lateinit var frontPicDelete: ImageView
    private lateinit var lastStep: TextView
    private lateinit var nextStep: TextView
    private lateinit var seeExample: TextView

    /**
     * Non-null only after a successful upload, and reset by delete, by a new compression and by
     * onDestroyView.
     */
    private var imageInfo: ImageInfo? = null

    private var examplePicFragment: KycPicExampleFragment? = null

    override fun initView(root: View, savedInstanceState: Bundle?) {
        frontPic = root.findViewById(R.id.okexkyc_passport_pic)
        frontPicDelete = root.findViewById(R.id.okexkyc_passport_pic_delete)
        lastStep = root.findViewById(R.id.okexkyc_passport_pic_last)
        nextStep = root.findViewById(R.id.okexkyc_passport_pic_next)
        seeExample = root.findViewById(R.id.okexkyc_passport_pic_see_demo)
        // Requires the arguments set by newInstance, because nationalityId is lateinit.
        nationalityId = arguments.getString("nationalityId")
        presenter = CredentialsPresenterImpl()
        presenter?.attachView(this)
    }

    override fun getParentPresenter(): OkexKycLevel2OtherPresenter {
        // Assumes the host activity is OkexKycLevel2OtherActivity; any other host makes the cast
        // throw.
        return (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_passport_pic_last -> {
                goToPrevious()
            }

            R.id.okexkyc_passport_pic_next -> {
                // Hands the uploaded image to the parent presenter before goToNext, so the next
                // step can use it; the button is enabled only while imageInfo is non-null.
                getParentPresenter().setImage(imageInfo!!)
                goToNext()
            }

            R.id.okexkyc_passport_pic -> {
                selectImageFromFragment(this)
            }

            R.id.okexkyc_passport_pic_delete -> {
                // Brings back the empty placeholder state and disables next.
                imageInfo = null
                frontPicDelete.visibility = View.GONE
                frontPic.setImageDrawable(null)
                frontPic.setBackgroundResource(R.drawable.icon_passport_front_kyc)
                updateNextButton()
            }

            R.id.okexkyc_passport_pic_see_demo -> {
                showExample()
            }
        }
    }

    private fun showExample() {
        // The example dialog fragment is created once and reused, but its items are replaced with
        // the single credentials page each time it is shown.
        if (examplePicFragment == null) {
            examplePicFragment = KycPicExampleFragment.newInstance()
        }
        examplePicFragment?.setItems(ArrayList<KycPicExampleFragment.ExamplePage>(1).apply {
            add(KycPicExampleFragment.ExamplePage(getString(R.string.kyc_pic_example_passport), R.drawable.icon_exam_credentials_kyc))
        })
        examplePicFragment?.showDialog(fragmentManager)
    }

    override fun onResume() {
        super.onResume()
        frontPic.setOnClickListener(this)
        frontPicDelete.setOnClickListener(this)
        lastStep.setOnClickListener(this)
        nextStep.setOnClickListener(this)
        seeExample.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        frontPic.setOnClickListener(null)
        frontPicDelete.setOnClickListener(null)
        lastStep.setOnClickListener(null)
        nextStep.setOnClickListener(null)
        seeExample.setOnClickListener(null)
    }

    override fun onImageError() {
    }

    /**
     * 压缩完成，imageInfo为null，可以在界面展示图片
     * 压缩之后直接开始上传
     */
    override fun onImageCompressed(file: File) {
        // CENTER_CROP is used for the chosen photo; onUploadErr switches back to FIT_XY for the
        // placeholder.
        frontPic.scaleType = ImageView.ScaleType.CENTER_CROP
        frontPic.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        frontPicDelete.visibility = View.VISIBLE
        // Drops the result of any earlier upload, so only the new file's result can set imageInfo
        // again.
        imageInfo = null
        showLoading()
        uploadImage(file, 1, activity)
    }

    /**
     * 上传失败
     */
    override fun onUploadErr(code: Int, msg: String) {
        hideLoading()
        // A blank server message falls back to the generic upload-failure text.
        if (msg.isBlank()) {
            R.string.kyc_level2_pic_upload_fail.showToastRes()
        } else {
            msg.showToastText()
        }
        // Puts back the placeholder and hides delete, because the picked file was not accepted.
        frontPic.scaleType = ImageView.ScaleType.FIT_XY
        frontPic.setImageResource(R.drawable.icon_passport_front_kyc)
        frontPicDelete.visibility = View.GONE
        updateNextButton()
    }

    /**
     * 上传，解析成功，此时imageInfo被设置
     */
    override fun onUploadSucceed(imageInfo: ImageInfo) {
        hideLoading()
        this.imageInfo = imageInfo
        updateNextButton()
    }

    private fun updateNextButton() {
        nextStep.isEnabled = imageInfo != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the picker result to the base class's album handling with the cache directory,
        // which leads to onImageCompressed.
        handleAlbumResult(requestCode, resultCode, data, activity.cacheDir)
    }

    override fun onDestroyView() {
        // Releases the presenter and the example dialog before the base class tears the view down.
        presenter?.destroy()
        presenter = null
        imageInfo = null
        examplePicFragment = null
        super.onDestroyView()
    }
}
