/*
 * A FrameLayout row that shows a verification state: an icon enabled only when verified, a title,
 * a line shown only when verified, and an optional action text. Both constructors inflate
 * asset_verify and then pass their arguments to updateVerifyState, which can be called again later
 * to redraw the row. With linkToKyc set, the action text gets a dropdown icon and opens the "kyc"
 * route through ORouter; without it, the icon is cleared and clicks do nothing.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class VerifyView : FrameLayout {

    private val mIv_verify by bindView<ImageView>(R.id.iv_verify)
    private val mTv_verify_title by bindView<TextView>(R.id.tv_verify_title)
    private val mTv_to_verify by bindView<TextView>(R.id.tv_to_verify)
    private val mLine by bindView<View>(R.id.line)

    /**
     * The title resource is turned into a string here and no action text is passed, so a row built
     * this way always hides its action text.
     */
    constructor(context: Context?, verified: Boolean, titleRes: Int, linkToKyc: Boolean = false) : super(context) {
        View.inflate(getContext(), R.layout.asset_verify, this)
        val verifyTitle = context?.getString(titleRes)!!
        updateVerifyState(verified, verifyTitle, null, linkToKyc)
    }

    constructor(context: Context?, verified: Boolean, title: String, actionText: String?, linkToKyc: Boolean) : super(context) {
        View.inflate(getContext(), R.layout.asset_verify, this)
        updateVerifyState(verified, title, actionText, linkToKyc)
    }

    /**
     * When actionText is null or empty, the action view is only hidden, and its earlier drawable
     * and click listener stay as they were. linkToKyc has an effect only when actionText is not
     * empty.
     */
    fun updateVerifyState(verified: Boolean, title: String, actionText: String?, linkToKyc: Boolean) {
        mIv_verify.isEnabled = verified
        mLine.visibility = if (verified) View.VISIBLE else View.GONE
        mTv_verify_title.text = title
        if (!TextUtils.isEmpty(actionText)) {
            mTv_to_verify.visibility = View.VISIBLE
            mTv_to_verify.text = actionText
            if (linkToKyc) {
                mTv_to_verify.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    getResources().getDrawable(R.drawable.asset_icon_dropdown), null
                )
                mTv_to_verify.setOnClickListener { ORouter.create(getContext()).nav("kyc") }
            } else {
                // Passing nulls removes a dropdown icon left by an earlier call that had linkToKyc
                // set.
                mTv_to_verify.setCompoundDrawables(null, null, null, null)
                // Setting this listener replaces the kyc navigation that an earlier call may have
                // attached.
                mTv_to_verify!!.setOnClickListener(EmptyClickListener)
            }
        } else {
            mTv_to_verify!!.visibility = View.GONE
        }
    }


    // Swallows clicks so the action text does nothing when it is not a link
    private object EmptyClickListener : OnClickListener {
        override fun onClick(v: View) {

        }
    }
}
