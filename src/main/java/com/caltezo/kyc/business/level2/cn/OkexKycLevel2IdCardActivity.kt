/*
 * Screen where the user picks, uploads and submits the front and back of an ID card, then moves on
 * to the hand-held photo step. Tapping a card side records that side in pendingClick and opens
 * image selection. The compressed file returns through onImageCompressed, is previewed and
 * uploaded, and onUploadSucceed or onUploadErr fills that side's result text. Submit is enabled
 * only once both frontInfo and backInfo are set. The button's text decides whether a tap submits
 * to the presenter or opens OkexKycLevel2HoldActivity with the saved kycId.
 */
package com.caltezo.kyc.business.level2.cn

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.loadImage
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycUploadCallback
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.business.level2.KycPicExampleFragment
import com.caltezo.rxutils.RxBus
import java.io.File

class OkexKycLevel2IdCardActivity : BaseActivity(), View.OnClickListener, KycUploadCallback, IdCardContract.IdCardView {

    override fun getLayoutId() = R.layout.activity_okexkyc_level2_idcard

    private var presenter: IdCardContract.IdCardPresenter? = null
    /**
     * Holds "click_front" or "click_back" between a tap and the image callback; it is cleared once
     * the image is handled or fails, so a stray callback is ignored.
     */
    private var pendingClick: String? = null

    private lateinit var frontPic: ImageView
    private lateinit var frontPicDelete: ImageView
    private lateinit var frontPicResult: TextView

    private lateinit var backPic: ImageView
    private lateinit var backPicDelete: ImageView
    private lateinit var backPicResult: TextView

    private lateinit var submit: TextView
    private lateinit var seeDemo: TextView

    // 样例图
    private var exampleFragment: KycPicExampleFragment? = null

    /**
     * initData finishes the screen when the countryId extra is missing or empty, and the submit
     * path force-unwraps it.
     */
    private var countryId: String? = null
    private var kycId: Long? = null // level2 kyc 后获得，之后提交hand_id_card需要
    /**
     * Set only by onUploadSucceed, and reset to null on delete or when a new image is picked for
     * that side.
     */
    private var frontInfo: ImageInfo? = null
    private var backInfo: ImageInfo? = null

    override fun initData() {
        frontPic = findViewById(R.id.okexkyc_level2_idcard_front)
        frontPicDelete = findViewById(R.id.okexkyc_level2_idcard_front_delete)
        frontPicResult = findViewById(R.id.okexkyc_level2_idcard_front_result)

        backPic = findViewById(R.id.okexkyc_level2_idcard_back)
        backPicDelete = findViewById(R.id.okexkyc_level2_idcard_back_delete)
        backPicResult = findViewById(R.id.okexkyc_level2_idcard_back_result)
        submit = findViewById(R.id.okexkyc_level2_idcard_submit)
        seeDemo = findViewById(R.id.okexkyc_level2_idcard_see_demo)

        countryId = intent?.getStringExtra("countryId")
        // finish() does not return from this method, so the presenter below is still created and
        // attached.
        if (countryId.isNullOrEmpty()) {
            finish()
        }

        presenter = OkexKycLevel2CnPresenter()
        presenter?.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set here and cleared in onPause, so taps reach onClick only while the
        // screen is resumed.
        frontPic.setOnClickListener(this)
        frontPicDelete.setOnClickListener(this)
        backPic.setOnClickListener(this)
        backPicDelete.setOnClickListener(this)
        submit.setOnClickListener(this)
        seeDemo.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        frontPic.setOnClickListener(null)
        frontPicDelete.setOnClickListener(null)
        backPic.setOnClickListener(null)
        backPicDelete.setOnClickListener(null)
        submit.setOnClickListener(null)
        seeDemo.setOnClickListener(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okexkyc_level2_idcard_front -> {
                pendingClick = "click_front"
                selectImageFromActivity(this)
            }

            R.id.okexkyc_level2_idcard_front_delete -> {
                // Clearing the info and preview restores the placeholder drawable, and
                // updateSubmitState then disables submit.
                frontInfo = null
                frontPicDelete.visibility = View.GONE
                frontPic.setImageDrawable(null)
                frontPic.setBackgroundResource(R.drawable.icon_idcard_front_kyc)
                frontPicResult.text = ""
                frontPicResult.visibility = View.INVISIBLE

                updateSubmitState()
            }

            R.id.okexkyc_level2_idcard_back -> {
                pendingClick = "click_back"
                selectImageFromActivity(this)
            }

            R.id.okexkyc_level2_idcard_back_delete -> {
                backInfo = null
                backPicDelete.visibility = View.GONE
                backPic.setImageDrawable(null)
                backPic.setBackgroundResource(R.drawable.icon_idcard_back_kyc)
                backPicResult.text = ""
                backPicResult.visibility = View.INVISIBLE

                updateSubmitState()
            }

            R.id.okexkyc_level2_idcard_see_demo -> {
                showExample()
            }

            R.id.okexkyc_level2_idcard_submit -> {
                // The button's label acts as the state: kyc_submit sends the images, and
                // onKycIdSaved switches it to kyc_next_step. Any other text does nothing.
                val buttonText = submit.text.toString()
                if (buttonText == getString(R.string.kyc_submit)) {
                    // The image unwraps rely on updateSubmitState enabling the button only when
                    // both frontInfo and backInfo are set.
                    presenter?.submitIdCard(countryId!!, frontInfo!!, backInfo!!)
                } else if (buttonText == getString(R.string.kyc_next_step)) {
                    // If kycId is still null nothing happens; otherwise the hold step starts with
                    // it and this screen closes.
                    kycId?.let {
                        OkexKycLevel2HoldActivity.start(this, it, countryId!!, null)
                        finish()
                    }
                }
            }
        }
    }

    private fun showExample() {
        // The fragment is created once and reused, but its two pages are rebuilt and set on every
        // call.
        if (exampleFragment == null) {
            exampleFragment = KycPicExampleFragment.newInstance()
        }

        val items = ArrayList<KycPicExampleFragment.ExamplePage>(2)
        items.add(KycPicExampleFragment.ExamplePage(title = getString(R.string.kyc_pic_example_idcard_front), iconRes = R.drawable.icon_exam_idcard_front_kyc))
        items.add(KycPicExampleFragment.ExamplePage(title = getString(R.string.kyc_pic_example_idcard_back), iconRes = R.drawable.icon_exam_idcard_back_kyc))

        exampleFragment?.setItems(items)
        exampleFragment?.showDialog(fragmentManager)
    }

    override fun onKycIdSaved(kycId: Long?) {
        // The update event is posted whether or not a usable id came back.
        RxBus.post("event_update_kycinfo")
        // Only a positive id is kept: 0, a negative value or null finishes the screen, while 1024
        // is stored and the button switches to next step.
        if (kycId != null && kycId > 0) {
            this@OkexKycLevel2IdCardActivity.kycId = kycId
            submit.setText(R.string.kyc_next_step)
        } else {
            finish()
        }
    }

    // region UploadCallback
    override fun onImageError() {
        // Forgetting the pending side means a later compressed image is not applied to either
        // card.
        pendingClick = null
    }

    override fun onImageCompressed(file: File) {
        // The side is chosen by the pending tap; with no pending tap the file is ignored.
        when (pendingClick) {
            "click_front" -> {
                // Dropping the old info first keeps submit disabled until this new image's upload
                // succeeds.
                frontInfo = null
                updateSubmitState()
                frontPic.loadImage(file)
                frontPic.background = null
                frontPicDelete.visibility = View.VISIBLE

                showLoading()
                // The number is the image type that onUploadErr and onUploadSucceed later switch
                // on: 1 is the front, 2 the back.
                uploadImage(file, 1, this)
            }

            "click_back" -> {
                backInfo = null
                updateSubmitState()
                backPic.loadImage(file)
                backPic.background = null
                backPicDelete.visibility = View.VISIBLE

                showLoading()
                uploadImage(file, 2, this)
            }
        }

        pendingClick = null
    }

    override fun onUploadErr(imageType: Int, msg: String) {
        hideLoading()
        when (imageType) {
            1 -> {
                // A blank message falls back to the generic upload-failure string; the side's info
                // stays null, so submit remains disabled.
                frontPicResult.text =
                    msg.takeIf { it.isNotBlank() } ?: getString(R.string.kyc_level2_pic_upload_fail)
                frontPicResult.visibility = View.VISIBLE
            }

            2 -> {
                backPicResult.text =
                    msg.takeIf { it.isNotBlank() } ?: getString(R.string.kyc_level2_pic_upload_fail)
                backPicResult.visibility = View.VISIBLE
            }
        }
    }

    override fun onUploadSucceed(imageInfo: ImageInfo) {
        hideLoading()
        when (imageInfo.imageType) {
            1 -> {
                // The format string gets a subtitle and a title colour before each value; a null
                // name or number shows as empty text.
                frontPicResult.text = Html.fromHtml(
                    getString(
                        R.string.kyc_level2_idcard_front_msg,
                        getString(R.string.subtitle_color), getString(R.string.title_color), imageInfo.idcardName ?: "",
                        getString(R.string.subtitle_color), getString(R.string.title_color), imageInfo.idcardNumber ?: ""
                    )
                )
                frontPicResult.visibility = View.VISIBLE

                // updateSubmitState then enables submit only if the back has also uploaded.
                frontInfo = imageInfo
                updateSubmitState()
            }

            2 -> {
                backPicResult.text = Html.fromHtml(
                    getString(
                        R.string.kyc_level2_idcard_back_msg,
                        getString(R.string.subtitle_color), getString(R.string.title_color), imageInfo.idcardIssue ?: "",
                        getString(R.string.subtitle_color), getString(R.string.title_color), imageInfo.idcardExpireDate ?: ""
                    )
                )
                backPicResult.visibility = View.VISIBLE

                // Mirrors the front case; submit is enabled once the front info is also set.
                backInfo = imageInfo
                updateSubmitState()
            }
        }
    }

    private fun updateSubmitState() {
        // Both sides are required; if either is missing, the button stays disabled.
        submit.isEnabled = null != frontInfo && null != backInfo
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded, with cacheDir, to handleAlbumResult.
        handleAlbumResult(requestCode, resultCode, data, cacheDir)
    }

    override fun onDestroy() {
        // Destroys and drops the presenter before the base class tears the activity down.
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }

    companion object Launcher {
        /**
         * countryId must be non-empty, or the screen finishes at once; level2Body is put in the
         * intent but is not read in this class.
         */
        fun start(activity: Activity, countryId: String, level2Body: String?) {
            val intent = Intent(activity, OkexKycLevel2IdCardActivity::class.java).apply {
                putExtra("countryId", countryId)
                putExtra("level2Body", level2Body)
            }
            activity.startActivity(intent)
        }
    }
}
