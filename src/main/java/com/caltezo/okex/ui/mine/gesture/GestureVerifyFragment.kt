/*
 * Shows a gesture lock pattern and acts on how verification ends. A correct pattern hides this
 * fragment and resets the view. Too many attempts or a forgotten password both send a logout
 * request. Only a response code of 0 clears the stored gesture password, logs the account out
 * locally, hides the fragment and resets the view; any other code leaves the fragment shown and
 * toasts the server message.
 */
package com.caltezo.okex.ui.mine.gesture

import android.os.Bundle
import android.view.View
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView
import com.caltezo.requests.ServiceManager

class GestureVerifyFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fg_gesture_verify

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        lock_view_verify.setOnGestureVerifyListener(object : GestureVerifyView.GestureVerifyListener {
            override fun onTooManyAttempts() {
                logout()
            }
            override fun onVerified() {
                // The fragment stays added but hidden, so the pattern is reset for the next time
                // it is shown.
                activity.fragmentManager.beginTransaction().hide(this@GestureVerifyFragment).commit()
                lock_view_verify.reset()
            }

            override fun onForgetPassword() {
                logout()

            }

            override fun onLoginClick() {
            }

        })
    }


    private fun logout() {
        // The !! throws if ServiceManager returns no ApiService.
        ServiceManager.getService(ApiService::class.java)!!.logout()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            GestureLockManager.clearPassword()
                            AccountManager.getInstance().logout()
                            activity.fragmentManager.beginTransaction().hide(this@GestureVerifyFragment).commit()
                            lock_view_verify.reset()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }

                })
    }

    val lock_view_verify: GestureVerifyView by bindView(R.id.lock_view_verify)
}
