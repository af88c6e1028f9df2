/*
 * Lets the user pick a photo of themselves holding their ID card, upload it, and submit it. start
 * passes the kycId, countryId and level2BodyJson extras. initData binds the views, reads
 * countryId, and attaches a HoldPresenterImpl. The album result goes to handleAlbumResult. A
 * compressed file is shown as a preview and uploaded, and the upload callbacks set or clear
 * imageInfo, which alone decides whether submit is enabled. Submitting hands kycId, countryId and
 * imageInfo to the presenter, and setupWindow posts an update event and closes the screen.
 */
package com.caltezo.kyc.business.level2.cn

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycUploadCallback
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.rxutils.RxBus
import java.io.File

/**
 * 展示手持身份证
 */
class OkexKycLevel2HoldActivity : BaseActivity(), View.OnClickListener, KycUploadCallback, HoldContract.HoldView {


    private val layoutRes = R.layout.activity_okexkyc_level2_hold
    private var presenter: HoldContract.HoldPresenter? = null

    private lateinit var holdIdCard: ImageView
    private lateinit var holdIdCardDelete: ImageView
    private lateinit var submit: TextView
    private lateinit var seeDemo: TextView

    private var countryId: String? = null
    /**
     * Stays null until an upload succeeds, and goes back to null on delete or upload error.
     */
    private var imageInfo: ImageInfo? = null
    /**
     * Created once and reused by every showExample call.
     */
    private var picExampleFragment: KycPicExampleFragment? = null

    companion object {
        fun start(activity: Activity,
                  kycId: Long,
                  countryId: String,
                  level2BodyJson: String?) {
            val intent = Intent(activity, OkexKycLevel2HoldActivity::class.java)
            intent.putExtra("kycId", kycId)
            intent.putExtra("countryId", countryId)
            intent.putExtra("level2BodyJson", level2BodyJson)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun initData() {
        holdIdCard = findViewById(R.id.okexkyc_level2_hold)
        holdIdCardDelete = findViewById(R.id.okexkyc_level2_hold_delete)
        submit = findViewById(R.id.okexkyc_level2_hold_submit)
        seeDemo = findViewById(R.id.okexkyc_level2_hold_see_demo)

        countryId = intent?.getStringExtra("countryId")

        // finish() does not end this method, so the presenter is still created and attached.
        if (countryId.isNullOrEmpty()) {
            finish()
        }

        presenter = HoldPresenterImpl()
        presenter?.attachView(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.okexkyc_level2_hold ->
                selectImageFromActivity(this@OkexKycLevel2HoldActivity)
            // Restores the placeholder and drops the uploaded image, which disables submit again.
            R.id.okexkyc_level2_hold_delete -> {
                imageInfo = null
                holdIdCardDelete.visibility = View.GONE
                holdIdCard.setImageDrawable(null)
                holdIdCard.setBackgroundResource(R.drawable.icon_idcard_hold_kyc)

                updateSubmitState()
            }
            // kycId falls back to -1 when the extra is absent. The non-null assertions rely on
            // updateSubmitState enabling submit only once imageInfo is set, and on initData having
            // finished the screen when countryId is empty.
            R.id.okexkyc_level2_hold_submit ->
                // 提交
                presenter?.submitHold(intent.getLongExtra("kycId", -1),
                        countryId!!, imageInfo!!)
            R.id.okexkyc_level2_hold_see_demo ->
                // 示例图
                showExample()
        }
    }

    /**
     * 展示示例图
     */
    private fun showExample() {
        if (null == picExampleFragment) {
            picExampleFragment = KycPicExampleFragment.newInstance()
        }

        // A fresh one-page list is built on each call and replaces the fragment's previous list.
        ArrayList<KycPicExampleFragment.ExamplePage>(1).let {
            it.add(KycPicExampleFragment.ExamplePage(
                    getString(R.string.kyc_pic_example_idcard_hold), R.drawable.icon_exam_idcard_hold_kyc))
            picExampleFragment?.setItems(it)
        }
        picExampleFragment?.showDialog(fragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // Clicks are handled only while the activity is resumed. onPause detaches every listener
        // set here.
        holdIdCard.setOnClickListener(this)
        holdIdCardDelete.setOnClickListener(this)
        submit.setOnClickListener(this)
        seeDemo.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        holdIdCard.setOnClickListener(null)
        holdIdCardDelete.setOnClickListener(null)
        submit.setOnClickListener(null)
        seeDemo.setOnClickListener(null)
    }

    override fun setupWindow() {
        // 更新用户信息
        RxBus.post("event_update_kycinfo")
        finish()
    }

    override fun onImageCompressed(file: File) {
        // The placeholder background is cleared so the chosen photo replaces it. The decoded
        // bitmap is shown before the upload starts.
        holdIdCard.background = null
        holdIdCard.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        holdIdCardDelete.visibility = View.VISIBLE

        // The loading indicator stays up until onUploadErr or onUploadSucceed hides it.
        showLoading()
        uploadImage(file, 3, this)
    }

    override fun onImageError() {

    }

    override fun onUploadErr(errorCode: Int, msg: String) {
        hideLoading()
        when {
            // A blank server message falls back to the generic upload-failure string. The preview
            // is then reset the same way the delete button does it.
            msg.isBlank() -> R.string.kyc_level2_pic_upload_fail.showToastRes()
            else -> msg.showToastText()
        }
        holdIdCardDelete.visibility = View.GONE
        holdIdCard.setImageDrawable(null)
        holdIdCard.setBackgroundResource(R.drawable.icon_idcard_hold_kyc)
        imageInfo = null
        updateSubmitState()
    }

    override fun onUploadSucceed(imageInfo: ImageInfo) {
        hideLoading()
        this.imageInfo = imageInfo
        updateSubmitState()
    }

    private fun updateSubmitState() {
        // Submit is enabled exactly when an uploaded image's info is held.
        submit.isEnabled = (null != imageInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // cacheDir is passed along with the album result.
        handleAlbumResult(requestCode, resultCode, data, cacheDir)
    }

    override fun onDestroy() {
        // The presenter is released and the reference cleared before the activity's own teardown.
        presenter?.let { it?.destroy() }
        presenter = null
        super.onDestroy()
    }
}
