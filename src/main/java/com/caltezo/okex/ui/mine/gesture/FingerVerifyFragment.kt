/*
 * Starts a fingerprint authentication when the fragment's views are created and cancels it when
 * they are destroyed. initViews assigns manager and a fresh cancellation signal before calling
 * authenticate. onDestroyView cancels that same signal and clears the field, so a view built again
 * later starts a new request instead of reusing a cancelled signal.
 */
package com.caltezo.okex.ui.mine.gesture

import android.os.Bundle
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.okex.R

class FingerVerifyFragment : BaseFragment() {


    private val layoutId = R.layout.activity_container
    private var cancelSignal: CancellationSignal? = null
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
        // Authenticates with no crypto object and a cancellation signal. The handler is null and
        // the flags are 0. AuthCallback acts on none of the results.
        cancelSignal = CancellationSignal()
        manager.authenticate(null,0,cancelSignal,AuthCallback(),null)

    }

    override fun onDestroyView() {
        cancelSignal?.cancel()
        cancelSignal = null
        super.onDestroyView()
    }
    /**
     * Assigned only in initViews; because it is lateinit, reading it before initViews runs throws.
     */
    lateinit var manager:FingerprintManagerCompat
}
