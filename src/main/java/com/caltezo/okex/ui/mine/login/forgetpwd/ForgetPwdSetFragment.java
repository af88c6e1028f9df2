/*
 * Final reset step: the user sets a new password, enters the verification codes that step calls
 * for, and resetLoginPwd2Step submits them. The public fields step, loginName, phoneNumber,
 * areaCode, phone and email must be set before initViews runs. initViews calls updateStepViews to
 * show the matching phone, email and Google blocks, and the later requests read those fields. The
 * SMS and email buttons each send a request and drive a countdown on their SecretCodeView. The SMS
 * side adds a voice toggle and an image-captcha dialog for certain error codes. A shared watcher
 * and two focus listeners keep the submit button and inline warnings in step with the input, and
 * success finishes the host activity.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.common.ResetLoginPwdBean;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.base.BaseFragment;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.login.LoginCaptchaDialog;
import com.caltezo.requests.ServiceManager;

/**
 * 忘记密码最后一步页面、
 */
public class ForgetPwdSetFragment extends BaseFragment {

    /**
     * Read by updateStepViews, which handles the values 0 to 6; any other value leaves the
     * layout's default visibility untouched.
     */
    public int step;//需要的验证方式组合

    /**
     * Passed to resetLoginPwd2Step both as its first argument and as req.loginName.
     */
    public String loginName;

    public String phoneNumber;

    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private Button okButton;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    /**
     * Sent with both the SMS and the email code requests.
     */
    public int areaCode;
    public String phone;
    public String email;

    private View emailLine;

    private EditText phoneCodeEdit;
    private EditText emailCodeEdit;

    private LinearLayout phoneAuthLayout;
    private LinearLayout emailAuthLayout;

    private SecretCodeView smsSendView;
    private SecretCodeView emailSendView;

    private TextView switchSmsText;
    /**
     * Passed unchanged to sendSmsAuthcodeBeforeLogin; toggleVerificationMode flips it.
     */
    private int useVoiceCode;//0接收短信 1接受语音
    /**
     * 显示语音或短信按钮布局
     */
    private LinearLayout switchPhoneLayout;
    private RelativeLayout switchSmsLayout;
    /**
     * 短信验证码文字
     */
    private TextView smsCodeLabel;

    /**
     * 图文验证码
     */
    private LoginCaptchaDialog imageCaptchaDialog;
    private String verifyToken;

    private View googleLine;
    private LinearLayout googleLayout;
    private EditText googleCodeEdit;

    /**
     * Starts true and follows onResume/onPause, so the focus listeners do not show toasts when a
     * field loses focus because the fragment is leaving the screen.
     */
    private boolean resumed = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_pwd_set;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        pwdEdit = rootView.findViewById(R.id.edit_pwd);
        pwdConfirmEdit = rootView.findViewById(R.id.edit_pwd_confirm);
        phoneCodeEdit = rootView.findViewById(R.id.edit_authcode);
        emailCodeEdit = rootView.findViewById(R.id.edit_authcode_email);
        okButton = rootView.findViewById(R.id.btn_ok);
        tabFirst = rootView.findViewById(R.id.tab_first);
        tabSecond = rootView.findViewById(R.id.tab_second);
        tabThird = rootView.findViewById(R.id.tab_third);

        emailLine = rootView.findViewById(R.id.line_authcode_email);
        phoneAuthLayout = rootView.findViewById(R.id.layout_authcode);
        emailAuthLayout = rootView.findViewById(R.id.layout_authcode_email);
        smsSendView = rootView.findViewById(R.id.view_send_authcode);
        emailSendView = rootView.findViewById(R.id.view_send_authcode_email);

        switchPhoneLayout = rootView.findViewById(R.id.ll_msg_phone_switch);
        switchSmsText = rootView.findViewById(R.id.tv_msg_phone_switch);
        smsCodeLabel = rootView.findViewById(R.id.tv_sms_code);
        switchSmsLayout = rootView.findViewById(R.id.rl_switch_sms_phone);

        googleLine = rootView.findViewById(R.id.line_authcode_google);
        googleLayout = rootView.findViewById(R.id.layout_authcode_google);
        googleCodeEdit = rootView.findViewById(R.id.edit_google_code);

        smsSendView.setOnClickListener(smsSendListener);
        emailSendView.setOnClickListener(emailSendListener);
        okButton.setOnClickListener(submitListener);
        pwdEdit.addTextChangedListener(inputWatcher);
        pwdConfirmEdit.addTextChangedListener(inputWatcher);
        phoneCodeEdit.addTextChangedListener(inputWatcher);
        emailCodeEdit.addTextChangedListener(inputWatcher);
        pwdEdit.setOnFocusChangeListener(pwdFocusListener);
        pwdConfirmEdit.setOnFocusChangeListener(confirmFocusListener);
        switchPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVerificationMode();
            }
        });

        // Sets a total of 300 for the email countdown; the SMS view keeps its default.
        emailSendView.setTimeSum(300);

        // Order matters here: the tabs are set, then the overridable notifyViewCreated hook runs,
        // then the verification blocks are shown for step.
        updateTabs();
        notifyViewCreated();
        updateStepViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    private void updateTabs() {
        tabFirst.setSelected(false);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without this the icon would not be drawn.
        Drawable drawable = getResources().getDrawable(R.drawable.forget_pwd_2_done);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tabSecond.setCompoundDrawables(null, drawable, null, null);
        tabThird.setSelected(true);
    }

    View.OnFocusChangeListener pwdFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus){
            // Warns when the password field loses focus with fewer than six characters, for
            // example "abc12".
            if (resumed) {
                if (!hasFocus) {
                    if (pwdEdit.getText().toString().length() < 6) {
                        ToastKt.showToastRes(R.string.SetAdminPwd_error_162);
                    }
                }
            }
        }
    };

    View.OnFocusChangeListener confirmFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus){
            // Runs two separate checks when the field loses focus, one for length and one for
            // mismatch, so a single focus change can show both toasts.
            if (resumed) {
                if (!hasFocus) {
                    if (pwdConfirmEdit.getText().toString().length() < 6) {
                        ToastKt.showToastRes(R.string.SetAdminPwd_error_162);
                    }
                }
            }
            if (resumed) {
                if (!hasFocus) {
                    if (!pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {//两次密码不相同则提示
                        ToastKt.showToastRes(R.string.Register_password_must_match);
                    }
                }
            }
        }
    };

    //默认空实现
    public void notifyViewCreated() {

    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the mismatch is checked here; submitResetPwd checks the length before anything
            // is sent.
            if (!pwdEdit.getText().toString().equals(pwdConfirmEdit.getText().toString())) {//两次密码不相同则提示
                ToastKt.showToastRes(R.string.Register_password_must_match);
            } else {
                submitResetPwd();
            }
        }
    };

    View.OnClickListener smsSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendSmsCode(false);
        }
    };

    View.OnClickListener emailSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendEmailCode();
        }
    };

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };


    /**
     * Shows only the verification blocks that step asks for. The second argument marks a block as
     * the only check, which hides the separator line above it. setPhoneAuthVisibility and
     * setEmailAuthVisibility both write emailLine, and the email call comes after the phone call
     * in every case, so the email call decides emailLine's final visibility.
     */
    public void updateStepViews() {
        switch (step) {
            case 0://仅GG
                setPhoneAuthVisibility(false, false);
                setEmailAuthVisibility(false, false);
                setGoogleAuthVisibility(true, true);
                break;
            case 1://仅手机
                setPhoneAuthVisibility(true, true);
                setEmailAuthVisibility(false, false);
                setGoogleAuthVisibility(false, false);
                break;
            case 2://仅邮箱
                setPhoneAuthVisibility(false, false);
                setEmailAuthVisibility(true, true);
                setGoogleAuthVisibility(false, false);
                break;
            case 3://手机+GG
                setPhoneAuthVisibility(true, false);
                setEmailAuthVisibility(false, false);
                setGoogleAuthVisibility(true, false);
                break;
            case 4://邮箱+GG
                setPhoneAuthVisibility(false, false);
                setEmailAuthVisibility(true, false);
                setGoogleAuthVisibility(true, false);
                break;
            case 5://手机+邮箱
                setPhoneAuthVisibility(true, false);
                setEmailAuthVisibility(true, false);
                setGoogleAuthVisibility(false, false);
                break;
            case 6://手机+邮箱+GG
                setPhoneAuthVisibility(true, false);
                setEmailAuthVisibility(true, false);
                setGoogleAuthVisibility(true, false);
                break;
        }
    }

    private void setPhoneAuthVisibility(boolean visible, boolean isSingle) {
        emailLine.setVisibility(visible && !isSingle ? View.VISIBLE : View.GONE);
        phoneAuthLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    private void setEmailAuthVisibility(boolean visible, boolean isSingle) {
        emailLine.setVisibility(visible && !isSingle ? View.VISIBLE : View.GONE);
        emailAuthLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    private void setGoogleAuthVisibility(boolean visible, boolean isSingle) {
        // The separator shows only when the block is visible and not the only one: (true, false)
        // gives VISIBLE and (true, true) gives GONE.
        googleLine.setVisibility(visible && !isSingle ? View.VISIBLE : View.GONE);
        googleLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    private void sendEmailCode() {
        // Disabled before the request so repeated taps cannot send it twice. onFail re-enables the
        // button; a response hands it to the countdown calls.
        emailSendView.setEnabled(false);
        ApiService service = ServiceManager.getService(ApiService.class);
        service.sendEmailAuthcodeBeforeLogin(areaCode, email).subscribe(new HttpCallback<BaseResp<Void>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<Void> resp) {
                if (resp.code == 0) {
                    emailSendView.startCountdown();
                    ToastKt.showToastRes(R.string.Register_send_message_success);
                } else {
                    // A rejected send calls resetCountdown instead of starting a countdown.
                    emailSendView.resetCountdown();
                    ToastKt.showToastText(resp.msg);
                }
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                emailSendView.setEnabled(true);
                return false;
            }
        });
    }

    /**
     * Validates, builds and posts the reset request. Both passwords need six or more characters; a
     * five-character entry shows data_invalid and nothing is sent.
     */
    private void submitResetPwd() {
        String password = pwdEdit.getText().toString();
        String confirm = pwdConfirmEdit.getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < 6 || TextUtils.isEmpty(confirm) || confirm.length() < 6) {
            ToastKt.showToastRes(R.string.data_invalid);
            return;
        }

        final ResetLoginPwdBean.ResetLoginPwd2Req req = new ResetLoginPwdBean.ResetLoginPwd2Req();
        // All three code fields are read whatever step is, including blocks that are hidden.
        req.phoneCode = phoneCodeEdit.getText().toString();
        req.emailCode = emailCodeEdit.getText().toString();
        req.newPassword = password;
        // The request carries both the plain password and the output of
        // AccountManager.applyCipher.
        String hash = AccountManager.getInstance().applyCipher(password);
        req.newPasswordHash = hash;
        req.newPasswordConfirm = confirm;
        req.loginName = loginName;
        req.googleCode = googleCodeEdit.getText().toString();

        ApiService service = ServiceManager.getService(ApiService.class);
        service.resetLoginPwd2Step(loginName, req).subscribe(new HttpCallback<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp> resp) {
                if (resp.code == 0) {
                    ToastKt.showToastRes(R.string.forget_pwd_dialog_title);
                    // Closes the host activity after the success toast.
                    getActivity().finish();
                } else {
                    ToastKt.showToastText(resp.msg);
                }
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                return false;
            }
        });
    }

    void sendSmsCode(boolean focusOnAuthcode) {
        // Stays disabled for the whole request. A response goes through handleSendResult; a
        // network failure re-enables the button.
        smsSendView.setEnabled(false);
        ApiService service = ServiceManager.getService(ApiService.class);
        // useVoiceCode selects the delivery mode for this request.
        service.sendSmsAuthcodeBeforeLogin(areaCode, useVoiceCode, phone, phoneNumber).subscribe(new HttpCallback<BaseResp<Void>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<Void> resp) {
                handleSendResult(resp.code, resp.msg);
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                smsSendView.setEnabled(true);
                return false;
            }
        });
    }

    /**
     * Turns the send result into button state. Codes 0 and 10 both count as sent and start the
     * countdown, but only 0 reveals the SMS/voice switch when the countdown ends. Every other code
     * resets the countdown first. Then 1084 and 1085 open the image captcha dialog, and any other
     * code shows msg.
     */
    private void handleSendResult(int retValue, String msg) {
        if (retValue == 0) {
            ToastKt.showToastRes(R.string.Register_send_message_success);
            smsSendView.startCountdown(new SecretCodeView.OnFinishListener() {
                @Override
                public void onFinish() {
                    switchPhoneLayout.setVisibility(View.VISIBLE);
                    switchSmsLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if (retValue == 10) {
            ToastKt.showToastRes(R.string.Register_send_message_success);
            smsSendView.startCountdown();
        } else {
            smsSendView.resetCountdown();
            switch (retValue) {
                case 1084:
                case 1085:
                    showImageCaptchaDialog();
                    break;
                default:
                    ToastKt.showToastText(msg);
                    break;
            }
        }
    }

    private void showImageCaptchaDialog() {
        // A new dialog is created on each call, keyed by phoneNumber, and its confirm button sends
        // the SMS request again.
        imageCaptchaDialog = new LoginCaptchaDialog(getActivity());
        imageCaptchaDialog.setShowButtons(false);
        imageCaptchaDialog.setCaptchaKey(phoneNumber);
        imageCaptchaDialog.show2();
        imageCaptchaDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling confirm prevents repeat taps while the resend is in flight.
                imageCaptchaDialog.getConfirmButton().setEnabled(false);
                verifyToken = imageCaptchaDialog.getCaptchaText();
                sendSmsCode(true);
            }
        });
    }

    /**
     * Submit needs both passwords non-empty and a code of at least six characters in each visible
     * phone or email block. Hidden blocks are skipped, and the Google code is not checked. For
     * example, step 5 with a five-character email code keeps the button disabled.
     */
    private void updateSubmitState() {
        if (pwdEdit.getText().toString().length() < 1) {
            okButton.setEnabled(false);
            return;
        }
        if (pwdConfirmEdit.getText().toString().length() < 1) {
            okButton.setEnabled(false);
            return;
        }
        if (phoneAuthLayout.getVisibility() == View.VISIBLE) {
            if (phoneCodeEdit.getText().length() < 6) {
                okButton.setEnabled(false);
                return;
            }
        }
        if (emailAuthLayout.getVisibility() == View.VISIBLE) {
            if (emailCodeEdit.getText().length() < 6) {
                okButton.setEnabled(false);
                return;
            }
        }
        okButton.setEnabled(true);
    }

    /**
     * 切换手机接收语音/短信验证码
     */
    private void toggleVerificationMode() {
        // Ignored while the send button is disabled, as it is during a send request, so the mode
        // cannot change in mid-send.
        if (!smsSendView.isEnabled()) {
            return;
        }
        // Each tap swaps the mode and updates the switch text, the send button label and the code
        // label together so they stay consistent.
        if (useVoiceCode == 0) {
            useVoiceCode = 1;
            switchSmsText.setText(getString(R.string.sms_switch_to_sms_verification));
            smsSendView.setText(getString(R.string.sms_voice_verification));
            smsCodeLabel.setText(R.string.sms_voice_verification_code);
        } else {
            useVoiceCode = 0;
            switchSmsText.setText(R.string.sms_switch_to_voice_verification);
            smsSendView.setText(R.string.send_authcode);
            smsCodeLabel.setText(R.string.Account_authcode);
        }
    }

}
