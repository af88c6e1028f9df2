/*
 * Shows the outcome of either a KYC level submission or a big trading verification; the "flag"
 * argument written by a companion factory picks the mode. initViews binds the views and fills the
 * texts and buttons from the arguments Bundle. onClick reads the same flag and arguments to choose
 * a handler, so what a button shows and what it does come from one source. Each handler either
 * routes to a main tab through ORouter or calls the listener. Button clicks are wired only while
 * the fragment is resumed.
 */
package com.caltezo.kyc.business.home

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.config.getOrDefault
import com.caltezo.core.base.BaseFragment
import com.caltezo.kyc.R
import com.caltezo.kyc.constants.KycModuleName
import com.caltezo.orouter.ORouter

/**
 * kyc结果界面fragment
 */

class OkexKycResultFragment : BaseFragment(), View.OnClickListener {
    private lateinit var pageTitle: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var titleTv: TextView
    private lateinit var des1Tv: TextView
    private lateinit var des2Tv: TextView
    private lateinit var bottomBtn: TextView
    private lateinit var leftBtn: TextView
    private lateinit var rightBtn: TextView
    /**
     * Calls go through safe calls, so with no listener set the buttons that rely on it do nothing.
     */
    private var listener: KycNavigation.Listener? = null

    override fun getLayoutId() = R.layout.fragment_okex_kyc_result

    /**
     * Must be set before the user taps; the reference is kept until replaced, including with null.
     */
    fun setListener(listener: KycNavigation.Listener?) {
        this.listener = listener
    }

    override fun initViews(view: View, state: Bundle?) {
        pageTitle = view.findViewById(R.id.tv_title)
        statusIcon = view.findViewById(R.id.kyc_result_icon)
        titleTv = view.findViewById(R.id.kyc_result_title)
        des1Tv = view.findViewById(R.id.kyc_result_des1)
        des2Tv = view.findViewById(R.id.kyc_result_des2)
        bottomBtn = view.findViewById(R.id.kyc_result_bottom_btn)
        leftBtn = view.findViewById(R.id.kyc_result_left_btn)
        rightBtn = view.findViewById(R.id.kyc_result_right_btn)
        // Runs last because the setup methods write to every lateinit view field bound above.
        notifyViewCreated()
    }

    private fun notifyViewCreated() {
        // A flag other than the two known ones leaves the inflated layout untouched.
        when (arguments.getString("flag")) {
            "kyc" -> setupKycContent()
            "big_trading_verify" -> setupVerifyContent()
        }
    }

    override fun onClick(v: View) {
        // Uses the same flag as notifyViewCreated so click handling matches the content that was
        // shown.
        when (arguments.getString("flag")) {
            "kyc" -> handleKycClick(v)
            "big_trading_verify" -> handleVerifyClick(v)
        }
    }

    private fun setupKycContent() {
        val level = arguments.getInt("level")
        val status = arguments.getInt("status")
        val des1 = arguments.getString("des1")
        val des2 = arguments.getString("des2")
        // The config key is read with false as the fallback; when it is true the description texts
        // keep the layout's own values.
        if (!"KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            des1Tv.text = des1
            des2Tv.text = des2
        }
        // Levels outside 1 to 3 leave the page title as inflated.
        when (level) {
            1 -> pageTitle.setText(R.string.kyc_level_one)
            2 -> pageTitle.setText(R.string.kyc_level_two)
            3 -> pageTitle.setText(R.string.kyc_level_three)
        }
        // Status 0 builds the success state and status 1 the failure state; any other value only
        // sets the title and the descriptions.
        when (status) {
            0 -> {
                statusIcon.setBackgroundResource(R.drawable.icon_idcard_correct_kyc)
                // The level is passed as a format argument, so level 2 formats its success title
                // with 2.
                titleTv.text = getString(R.string.kyc_result_title_success, level)
                when (level) {
                    1 -> {
                        // Offers the next level by formatting with 2, just as level 2 below
                        // formats with 3.
                        leftBtn.text = getString(R.string.kyc_result_to_verification, 2)
                        rightBtn.visibility = View.GONE
                        bottomBtn.text = getString(R.string.kyc_result_to_bb)
                    }
                    // The buttons depend on KycModuleName.name; any other module name leaves the
                    // level 2 buttons as inflated.
                    2 -> when (KycModuleName.name) {
                        "okex_kyc" -> {
                            leftBtn.text = getString(R.string.kyc_result_to_fb)
                            rightBtn.text = getString(R.string.kyc_result_to_bb)
                            rightBtn.visibility = View.VISIBLE
                            bottomBtn.text = getString(R.string.kyc_result_to_verification, 3)
                        }
                        "openex_kyc" -> {
                            leftBtn.visibility = View.GONE
                            rightBtn.visibility = View.GONE
                            bottomBtn.text = getString(R.string.kyc_result_to_verification, 3)
                        }
                    }
                    3 -> {
                        bottomBtn.text = getString(R.string.kyc_result_back_app_home)
                        leftBtn.visibility = View.GONE
                        rightBtn.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }
            1 -> {
                statusIcon.setBackgroundResource(R.drawable.icon_idcard_err_kyc)
                titleTv.text = getString(R.string.kyc_result_title_fail, level)
                // On failure the first description is drawn in red to mark the reason.
                des1Tv.setTextColor(Color.parseColor("#EE6560"))
                // isFace picks the button texts: manual application and continue face, or
                // re-verification and back home.
                if (arguments.getBoolean("isFace")) {
                    leftBtn.text = getString(R.string.kyc_result_apply_for_manual)
                    rightBtn.visibility = View.GONE
                    bottomBtn.text = getString(R.string.kyc_result_continue_face)
                } else {
                    leftBtn.text = getString(R.string.kyc_result_re_verification)
                    rightBtn.visibility = View.GONE
                    bottomBtn.text = getString(R.string.kyc_result_back_app_home)
                }
            }
            else -> {
            }
        }
    }

    private fun setupVerifyContent() {
        when (arguments.getInt("status")) {
            0 -> {
                pageTitle.setText(R.string.kyc_verify_success)
                statusIcon.setBackgroundResource(R.drawable.icon_idcard_correct_kyc)
                titleTv.text = getString(R.string.big_trading_verify_success)
                // The success description string is formatted with the orange colour string, then
                // parsed as HTML so the colour is applied.
                des1Tv.text = Html.fromHtml(getString(R.string.big_trading_verify_success_des, getString(R.string.primary_orange_color)))
                leftBtn.text = getString(R.string.kyc_result_back_app_home)
                rightBtn.visibility = View.GONE
                bottomBtn.visibility = View.GONE
            }
            1 -> {
                pageTitle.setText(R.string.kyc_verify_fail)
                statusIcon.setBackgroundResource(R.drawable.icon_idcard_err_kyc)
                titleTv.text = getString(R.string.big_trading_verify_fail)
                // The rejection reason is shown as passed to newVerifyInstance, with no fallback
                // text.
                val errorDesc = arguments.getString("rejectReason")
                des1Tv.text = errorDesc
                leftBtn.text = getString(R.string.kyc_result_re_verification)
                rightBtn.visibility = View.GONE
                bottomBtn.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Follows the same level and status table as setupKycContent; level and status values outside
     * it, and taps on unhandled buttons, do nothing.
     */
    private fun handleKycClick(view: View) {
        val level = arguments.getInt("level")
        val status = arguments.getInt("status")
        val isFace = arguments.getBoolean("isFace")
        when (level) {
            1 -> when (status) {
                // Level 1 success: the bottom button opens the spot tab and the left button calls
                // onVerify.
                0 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    ORouter.create(activity).put("path", "main/spot").nav("main")
                } else if (view.id == R.id.kyc_result_left_btn) {
                    listener?.onVerify()
                }
                // Level 1 failure ignores isFace: bottom goes to the home tab, left calls
                // onBackHome.
                1 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    ORouter.create(activity).put("path", "main/home").nav("main")
                } else if (view.id == R.id.kyc_result_left_btn) {
                    listener?.onBackHome()
                }
                else -> {
                }
            }
            2 -> when (status) {
                // Level 2 success: bottom calls onReapply, left opens the OTC tab, right opens the
                // spot tab.
                0 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    listener?.onReapply()
                } else if (view.id == R.id.kyc_result_left_btn) {
                    ORouter.create(activity).put("path", "main/otc").nav("main")
                } else if (view.id == R.id.kyc_result_right_btn) {
                    ORouter.create(activity).put("path", "main/spot").nav("main")
                }
                1 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    // On level 2 failure isFace decides again: face flows get the host activity,
                    // the others go home or call onVerify.
                    if (isFace) {
                        listener?.onFaceVerify(activity)
                    } else {
                        ORouter.create(activity).put("path", "main/home").nav("main")
                    }
                } else if (view.id == R.id.kyc_result_left_btn) {
                    if (isFace) {
                        listener?.onFaceReapply(activity)
                    } else {
                        listener?.onVerify()
                    }
                }
                else -> {
                }
            }
            // Level 3: the bottom button goes home for both statuses; only failure gives the left
            // button a callback.
            3 -> when (status) {
                0 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    ORouter.create(activity).put("path", "main/home").nav("main")
                }
                1 -> if (view.id == R.id.kyc_result_bottom_btn) {
                    ORouter.create(activity).put("path", "main/home").nav("main")
                } else if (view.id == R.id.kyc_result_left_btn) {
                    listener?.onReapply()
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }

    private fun handleVerifyClick(view: View) {
        // Only the left button reacts: on success it opens the home tab, on failure it calls
        // onManualApply with the host activity.
        when (arguments.getInt("status")) {
            0 -> if (view.id == R.id.kyc_result_left_btn) {
                ORouter.create(activity).put("path", "main/home").nav("main")
            }
            1 -> if (view.id == R.id.kyc_result_left_btn) {
                listener?.onManualApply(activity)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached on resume and removed in onPause, so taps while paused are
        // ignored.
        bottomBtn.setOnClickListener(this)
        leftBtn.setOnClickListener(this)
        rightBtn.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        bottomBtn.setOnClickListener(null)
        leftBtn.setOnClickListener(null)
        rightBtn.setOnClickListener(null)
    }

    companion object {
        /**
         * Builds the KYC mode; setup reads status 0 as success and 1 as failure, and level 1 to 3
         * as the titled levels.
         */
        fun newKycInstance(level: Int, isFace: Boolean, status: Int, des1: String, des2: String): OkexKycResultFragment {
            val fragment = OkexKycResultFragment()
            val args = Bundle()
            args.putString("flag", "kyc")
            args.putInt("level", level)
            args.putBoolean("isFace", isFace)
            args.putInt("status", status)
            args.putString("des1", des1)
            args.putString("des2", des2)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the verification mode; only status and rejectReason are stored, since level,
         * isFace and descriptions are never read for this flag.
         */
        fun newVerifyInstance(status: Int, rejectReason: String): OkexKycResultFragment {
            val fragment = OkexKycResultFragment()
            val args = Bundle()
            args.putString("flag", "big_trading_verify")
            args.putInt("status", status)
            args.putString("rejectReason", rejectReason)
            fragment.arguments = args
            return fragment
        }
    }
}
