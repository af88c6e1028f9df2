package com.caltezo.okex.ui.mine.gesture

import android.os.Bundle
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.okex.R

class FingerVerifyFragment : BaseFragment() {


    private val layoutId = R.layout.activity_container
    override fun getLayoutId() = layoutId
    class AuthCallback :FingerprintManagerCompat.AuthenticationCallback(){
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
        }

        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
        }

        override fun onAuthenticationFailed() {
        }

    }


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        manager =FingerprintManagerCompat.from(activity)
        // Authenticates with no crypto object and no cancellation signal. The handler is null and
        // the flags are 0. AuthCallback acts on none of the results.
        manager.authenticate(null,0,null,AuthCallback(),null)

    }
    /**
     * Assigned in initViews, and reading it before then throws.
     */
    lateinit var manager:FingerprintManagerCompat
}
