/*
 * Shows one result fragment in a separate activity, in one of two modes chosen by a "flag" string.
 * The two companion starters pack their values into a Bundle stored under "args", keep the
 * listener in a companion field, and launch the activity. initData reads the flag and adds a
 * fragment built for that mode with the stored listener. When a tagged fragment already exists
 * after recreation, it only hands that fragment the listener again. The listener field is shared
 * by all instances, so the latest start call decides which listener every instance uses.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R

class OkexKycResultActivity : BaseActivity() {

    companion object {

        /**
         * Held outside the intent because the listener object is not put into the Bundle; each
         * starter overwrites it.
         */
        private var callBack: KycNavigation.Listener? = null

        /**
         * The Bundle keys written here must match the ones initData reads for the "kyc" flag.
         */
        fun startKycResult(activity: Activity, level: Int, isFace: Boolean, status: Int, des1: String, des2: String, callBack: KycNavigation.Listener) {
            val intent = Intent(activity, OkexKycResultActivity::class.java)
            val bundle = Bundle()
            this.callBack = callBack
            bundle.putString("flag", "kyc")
            bundle.putInt("level", level)
            bundle.putBoolean("isFace", isFace)
            // des1 and des2 become the fragment's fourth and fifth
            // arguments.
            bundle.putInt("status", status)
            bundle.putString("des1", des1)
            bundle.putString("des2", des2)
            intent.putExtra("args", bundle)
            activity.startActivity(intent)
        }

        /**
         * Writes only status and rejectReason, which the "big_trading_verify" branch of initData
         * reads back.
         */
        fun startBigTradingResult(activity: Activity, status: Int, rejectReason: String, callBack: KycNavigation.Listener) {
            val intent = Intent(activity, OkexKycResultActivity::class.java)
            val bundle = Bundle()
            this.callBack = callBack
            bundle.putString("flag", "big_trading_verify")
            bundle.putInt("status", status)
            bundle.putString("rejectReason", rejectReason)
            intent.putExtra("args", bundle)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_okexkyc_result
    }

    override fun initData() {
        // After recreation the fragment manager already holds the fragment, so adding another
        // would stack a duplicate; this path skips the args entirely.
        val restored = fragmentManager.findFragmentByTag(OkexKycResultFragment::class.java.simpleName) as? OkexKycResultFragment
        if (restored != null) {
            restored.setListener(callBack)
            return
        }
        val args = intent.getBundleExtra("args")
        // A flag other than the two known values adds no fragment, leaving the container empty.
        when (args.getString("flag")) {
            "kyc" -> {
                val level = args.getInt("level")
                val isFace = args.getBoolean("isFace")
                val status = args.getInt("status")
                val des1 = args.getString("des1")
                val des2 = args.getString("des2")
                showKycFragment(level, isFace, status, des1, des2)
            }
            "big_trading_verify" -> {
                val status = args.getInt("status")
                val rejectReason = args.getString("rejectReason")
                showBigTradingFragment(status, rejectReason)
            }
        }
    }

    private fun showKycFragment(level: Int, isFace: Boolean, status: Int, des1: String, des2: String) {
        val fragment = OkexKycResultFragment.newKycInstance(level, isFace, status, des1, des2)
        fragment.setListener(callBack)
        // Uses add without a back stack entry, so back leaves the activity instead of popping the
        // fragment.
        fragmentManager.beginTransaction().add(R.id.okexkyc_result_container, fragment, OkexKycResultFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }

    private fun showBigTradingFragment(status: Int, rejectReason: String) {
        val fragment = OkexKycResultFragment.newVerifyInstance(status, rejectReason)
        fragment.setListener(callBack)
        fragmentManager.beginTransaction().add(R.id.okexkyc_result_container, fragment, OkexKycResultFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // Clears the shared listener when an instance is destroyed for good, not for a configuration change.
        if (!isChangingConfigurations) {
            callBack = null
        }
        super.onDestroy()
    }
}
