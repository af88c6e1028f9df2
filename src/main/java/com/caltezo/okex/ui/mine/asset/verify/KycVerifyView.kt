/*
 * A standalone view that inflates the asset-verify layout and, once attached, fetches KYC info. It
 * hides itself when the user's level already meets mKycLevel. Otherwise it shows a single KYC row.
 * Detaching unsubscribes from KycManager.
 */
package com.caltezo.okex.ui.mine.asset.verify

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.kyc.KycManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.VerifyView

class KycVerifyView(context: Context) : FrameLayout(context) {

    private val mTv_tip by bindView<TextView>(R.id.tv_tip)
    private val mLl_verify_container by bindView<LinearLayout>(R.id.ll_verify_container)

    init {
        // Inflating into this FrameLayout puts tv_tip and ll_verify_container in the view tree, so
        // the bindView lookups can find them.
        View.inflate(context, R.layout.fg_asset_verify, this)
    }

    var mType: Int? = null
    var mKycLevel: Int = 0
    private var mKycRow: VerifyView? = null

    companion object {
        private const val TYPE_KEY = "type"
        private const val LEVEL_KEY = "level"
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
        private const val STATE_THREE = 3
    }

    /**
     * The level is compared only when the KYC callback runs. Setting it before attaching makes the
     * first result use it.
     */
    fun setKycLevel(level: Int) {
        mKycLevel = level
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KycManager.refreshKycInfo {
            // With the default mKycLevel of 0, any level of 0 or more hides the view. With
            // mKycLevel 2, a reported level of 1 shows the row instead.
            if (it.level >= mKycLevel) {
                visibility = View.GONE
            } else {
                showVerifyStatus(it.faceStatus != 1)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This mirrors the subscription made in onAttachedToWindow.
        KycManager.unsubscribe()
    }

    fun showVerifyStatus(isKyc: Boolean) {
        val actionText = if (isKyc) context.getString(R.string.asset_to_kyc) else context.getString(R.string.in_review)
        // The KYC row added by a previous call is replaced, so only one KYC row is shown.
        mKycRow?.let { mLl_verify_container.removeView(it) }
        val row = VerifyView(context, false, context.getString(R.string.asset_kyc_level, mKycLevel), actionText, isKyc)
        mKycRow = row
        addVerifyItem(row)
    }

    fun setVerifyTitle(id: Int) {
        mTv_tip.text = context.getString(id)
    }

    fun addVerifyItem(view: VerifyView) {
        mLl_verify_container.addView(view)
    }
}
