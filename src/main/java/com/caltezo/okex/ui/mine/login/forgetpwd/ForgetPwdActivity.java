/*
 * Hosts the password-reset flow: on data setup it navigates through ORouter to the "forget_pwd1"
 * route inside the activity_forget_pwd layout.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd;

import com.caltezo.core.base.ContainerActivity;
import com.caltezo.okex.R;
import com.caltezo.orouter.ORouter;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends ContainerActivity {

    @Override
    public void initData() {
        ORouter.create(this).nav("forget_pwd1", 2);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

}
