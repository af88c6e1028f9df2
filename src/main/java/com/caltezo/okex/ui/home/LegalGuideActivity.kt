/*
 * Shows the fiat getting-started steps and colours each one by the user's progress. initData asks
 * KycManager to refresh KYC info. A positive level marks step 1 as finished, highlights step 2 and
 * only then loads user info from C2CApiService. If the user has a bound bank card, step 2 is
 * marked finished and steps 3 to 6 are highlighted; otherwise a button routes to card binding. A
 * buy button opens the OTC page, and step 5's image is chosen by the device language.
 */
package com.caltezo.okex.ui.home

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.common.UrlRouter
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.kyc.KycManager
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import java.util.Locale

/**
 * 法币入门教程Activity
 */
class LegalGuideActivity : BaseActivity() {

    private val mBtnStep1: Button by bindView(R.id.button_step1)
    private val mBtnStep2: Button by bindView(R.id.button_step2)
    private val mBtnBuyCurrency: Button by bindView(R.id.button_but_currency)

    private val mTVStatus1: TextView by bindView(R.id.tv_step1_status)
    private val mTVStatus2: TextView by bindView(R.id.tv_step2_status)
    private val mTVNumber2: TextView by bindView(R.id.tv_step_number_2)
    private val mTVNumber3: TextView by bindView(R.id.tv_step_number_3)
    private val mTVNumber4: TextView by bindView(R.id.tv_step_number_4)
    private val mTVNumber5: TextView by bindView(R.id.tv_step_number_5)
    private val mTVNumber6: TextView by bindView(R.id.tv_step_number_6)

    private val mTVTitle2: TextView by bindView(R.id.tv_title2)
    private val mTVTitle3: TextView by bindView(R.id.tv_title3)
    private val mTVTitle4: TextView by bindView(R.id.tv_title4)
    private val mTVTitle5: TextView by bindView(R.id.tv_title5)
    private val mTVTitle6: TextView by bindView(R.id.tv_title6)
    private val mImageView5: ImageView by bindView(R.id.iv_step5)

    /**
     * Resolved lazily on first use, once the activity can serve as a context. The single mBlueBg
     * Drawable instance is set as the background of every highlighted step number.
     */
    private val mGreen by lazy { ContextCompat.getColor(this, R.color.primary_green_color) }
    private val mRed by lazy { ContextCompat.getColor(this, R.color.primary_red_color) }
    private val mBlue by lazy { ContextCompat.getColor(this, R.color.primary_blue_color) }
    private val mGray33 by lazy { ContextCompat.getColor(this, R.color.title_color) }
    private val mBlueBg by lazy { ContextCompat.getDrawable(this, R.drawable.bg_legal_guide_number_blue) }

    override fun getLayoutId(): Int = R.layout.activity_legal_guide

    override fun initData() {
        // Any level above 0 counts as a finished step 1; level 0 leaves it unfinished. The
        // bank-card request is made only in the finished branch, so step 2's status stays
        // untouched until KYC passes.
        KycManager.refreshKycInfo {
            if (it.level > 0) {
                mBtnStep1.visibility = View.GONE
                mTVStatus1.setTextColor(mGreen)
                mTVStatus1.setText(R.string.status_finished)
                mTVNumber2.setTextColor(mBlue)
                mTVTitle2.setTextColor(mGray33)
                mTVNumber2.background = mBlueBg

                requestUserInfo()
            } else {
                // Visibility is set explicitly in this branch too, so the button state always
                // matches the latest KYC result.
                mBtnStep1.visibility = View.VISIBLE
                mTVStatus1.setTextColor(mRed)
                mTVStatus1.setText(R.string.status_unfinished)

                mBtnStep1.setOnClickListener { ORouter.create(this).nav("kyc") }
            }
        }

        // Set up whatever the KYC status is, so buying stays reachable before the steps are done.
        mBtnBuyCurrency.setOnClickListener {
            UrlRouter.openUrl(this@LegalGuideActivity, "main/otc")
        }

        // 越南语使用单独的图片
        if (Locale.getDefault().language.startsWith("vi")) {
            mImageView5.setImageResource(R.drawable.icon_legal_guide2_vi)
        } else {
            mImageView5.setImageResource(R.drawable.icon_legal_guide2)

        }
    }


    /**
     * 请求用户信息
     */
    private fun requestUserInfo() {
        // The activity is passed to HttpCallback. A response counts as usable only when code is 0
        // and data is non-null; anything else shows its msg as a toast.
        ServiceManager.getService(C2CApiService::class.java).loadUserInfo()
                .subscribe(object : HttpCallback<BaseResp<UserVo>>(this) {

                    override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                        resp?.let {
                            if (it.code == 0 && it.data != null) {
                                if (it.data.boundBankCard) {
                                    mTVStatus2.setText(R.string.status_finished)
                                    mTVStatus2.setTextColor(mGreen)
                                    mBtnStep2.visibility = View.GONE

                                    // Steps 3 to 6 get highlighted only after the bank card is
                                    // bound. Step 2's number was already highlighted when KYC was
                                    // found finished.
                                    updateStepColors()
                                } else {
                                    mTVStatus2.setText(R.string.status_unfinished)
                                    mTVStatus2.setTextColor(mRed)
                                    mBtnStep2.visibility = View.VISIBLE

                                    mBtnStep2.setOnClickListener {
                                        ORouter.create(this@LegalGuideActivity).nav("otc_bind_bank_card")
                                    }
                                }
                            } else {
                                // A null msg shows no toast, so the step 2 views keep their layout
                                // state.
                                it.msg?.toString()?.showToastText()
                            }
                        }

                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        // When the exception or its message is null, the failure passes without
                        // any visible feedback.
                        e?.message?.showToastText()
                        return false
                    }
                })
    }

    /**
     * 更新步骤各项的颜色
     */
    private fun updateStepColors() {
        // Gives steps 3 to 6 the same treatment step 2 gets once KYC is done: title colour for
        // titles, blue text and the blue background for numbers.
        mTVTitle3.setTextColor(mGray33)
        mTVTitle4.setTextColor(mGray33)
        mTVTitle5.setTextColor(mGray33)
        mTVTitle6.setTextColor(mGray33)

        mTVNumber3.setTextColor(mBlue)
        mTVNumber4.setTextColor(mBlue)
        mTVNumber5.setTextColor(mBlue)
        mTVNumber6.setTextColor(mBlue)

        mTVNumber3.background = mBlueBg
        mTVNumber4.background = mBlueBg
        mTVNumber5.background = mBlueBg
        mTVNumber6.background = mBlueBg

    }

}
