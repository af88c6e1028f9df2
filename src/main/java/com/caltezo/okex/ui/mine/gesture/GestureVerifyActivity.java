/*
 * Lock screen that asks the user to draw the gesture password before continuing. Back presses are
 * swallowed, so the page closes only through the verify view's callbacks. A correct pattern
 * finishes the page. Too many attempts and a forgotten password both log the user out on the
 * server and, on success, clear local state and go to the main route.
 */
package com.caltezo.okex.ui.mine.gesture;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView;
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager;
import com.caltezo.orouter.ORouter;
import com.caltezo.requests.ServiceManager;

public class GestureVerifyActivity extends BaseActivity {
    /**
     * Left empty so the lock screen cannot be dismissed with the back key.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_verify;
    }

    @Override
    public void initData() {
        GestureVerifyView verifyView = findViewById(R.id.lock_view_verify);
        verifyView.setOnGestureVerifyListener(verifyListener);
    }

    GestureVerifyView.GestureVerifyListener verifyListener = new GestureVerifyView.GestureVerifyListener() {
        @Override
        public void onTooManyAttempts() {
            setupWindow();
        }

        @Override
        public void onVerified() {
            finish();
        }

        @Override
        public void onForgetPassword() {
            setupWindow();
        }

        // Login taps have no effect on this page.
        @Override
        public void onLoginClick() {

        }
    };

    private void setupWindow() {
        // On response code 0, the steps run in this order: clear the stored gesture password, log
        // out locally, navigate to main, then finish. Any other code only toasts the server
        // message and the page stays.
        ServiceManager.getService(ApiService.class).logout().subscribe(new HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<Void> resp) {
                if (resp.code == 0) {
                    GestureLockManager.clearPassword();
                    AccountManager.getInstance().logout();
                    ORouter.create(GestureVerifyActivity.this).nav("main");
                    GestureVerifyActivity.this.finish();
                } else {
                    ToastKt.showToastText(resp.msg);
                }
                return true;
            }
        });
    }
}
