/*
 * First reset step: collects a login name and an image captcha, posts them to resetLoginPwd1Step,
 * and on success routes to "forget_pwd2" with the verification details the server returns.
 * initViews wires the widgets and loads the first captcha. Both text watchers feed
 * updateButtonState, which gates the submit button. The button's click runs notifyViewCreated,
 * which builds and sends the request. A response code of 3919 reloads the captcha image so the
 * user can try again.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.biz.bean.common.ResetLoginPwdBean;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.base.BaseFragment;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.o.OEdit;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.CaptchaView;
import com.caltezo.orouter.ORouter;
import com.caltezo.requests.ServiceManager;

/**
 * 忘记密码第一步的布局
 */
public class ForgetPwdPhoneFragment extends BaseFragment {

    private OEdit phoneEdit;
    private EditText captchaEdit;
    private CaptchaView captchaView;
    private Button okButton;
    private TextView tabFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_pwd_phone;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        phoneEdit = rootView.findViewById(R.id.edit_phone);
        captchaEdit = rootView.findViewById(R.id.edit_captcha);
        okButton = rootView.findViewById(R.id.btn_ok);
        tabFirst = rootView.findViewById(R.id.tab_first);
        captchaView = rootView.findViewById(R.id.img_captcha);
        // Highlights the first progress tab to show that this is step one.
        tabFirst.setSelected(true);
        okButton.setOnClickListener(okClickListener);
        // Both watchers only call updateButtonState, so it makes no difference which watcher is
        // attached to which field.
        phoneEdit.addTextChangedListener(captchaWatcher);
        captchaEdit.addTextChangedListener(phoneWatcher);
        // The captcha is loaded up front because notifyViewCreated reads its serial number from
        // captchaView when the user submits.
        captchaView.loadCaptcha();
    }


    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Despite its name, notifyViewCreated is what sends the first-step request.
            notifyViewCreated();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    /**
     * Builds the step-one request from the current inputs and submits it. The button can only be
     * tapped after updateButtonState has enabled it, so the phone field is non-empty and the
     * captcha has at least four characters.
     */
    private void notifyViewCreated() {
        final ResetLoginPwdBean.ResetLoginPwd1Req req = new ResetLoginPwdBean.ResetLoginPwd1Req();
        // Spaces are stripped, so input typed as "12 34 56" is sent as "123456". The same cleaned
        // value is later forwarded as LoginName.
        req.loginName = phoneEdit.getText().replace(" ", "");
        // Appending an empty string turns the field's text into a String for imgCode.
        req.imgCode = captchaEdit.getText() + "";
        // The serial number ties the typed code to the image currently shown, so it is read at
        // submit time.
        req.serialNO = captchaView.getSerialNO();

        ApiService service = ServiceManager.getService(ApiService.class);
        service.resetLoginPwd1Step(req.loginName, req).subscribe(new HttpCallback<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp> resp) {
                // On success the server's reply decides what step two asks for; verifyType is
                // forwarded under the AuthType key.
                if (resp.code == 0) {
                    ORouter.create(getActivity())
                            .put("Behavior", resp.data.behavior)
                            .put("LoginName", req.loginName)
                            .put("AreaCode", resp.data.areaCode)
                            .put("Phone", resp.data.phone)
                            .put("Email", resp.data.email)
                            .put("AuthType", resp.data.verifyType)
                            .nav("forget_pwd2", 2);
                } else {
                    // For 3919 a fresh captcha image is fetched, so the next attempt uses a new
                    // serial number. Other codes only show the server message.
                    if (resp.code == 3919) {
                        captchaView.loadCaptcha();
                        ToastKt.showToastText(resp.msg);
                    } else {
                        ToastKt.showToastText(resp.msg);
                    }
                }
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                return false;
            }
        });
    }

    /**
     * Runs after every edit in either field. It enables submit only when the phone field has text
     * and the captcha has four or more characters: "ab1" keeps the button disabled, while "ab12"
     * enables it.
     */
    private void updateButtonState() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            okButton.setEnabled(false);
            return;
        }
        if (captchaEdit.getText().length() < 4) {
            okButton.setEnabled(false);
            return;
        }
        okButton.setEnabled(true);
    }
}
