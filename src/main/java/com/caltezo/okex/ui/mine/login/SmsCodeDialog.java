/*
 * Dialog for entering a verification code sent after login, either by SMS (type 0) or by voice
 * (type 1). The caller fills in userId, phone number and area code and can show a user name;
 * tapping the send view requests a code using the current smsType. After a successful send, a
 * countdown runs, and when it ends the switch link appears. That link toggles between SMS and
 * voice wording, but only while the send view is enabled. The typed code is read through
 * getInputCode, since the OK and cancel hooks are empty.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.core.widget.dialog.ConfirmDialog;
import com.caltezo.okex.R;
import com.caltezo.requests.ServiceManager;

public class SmsCodeDialog extends ConfirmDialog {
    private EditText codeInput;
    private TextView userNameView;
    private SecretCodeView sendCodeView;

    private String phoneNumber;
    private String areaCode;
    private LinearLayout switchContainer;
    private TextView switchText;
    private TextView titleView;

    /**
     * toggleSmsType sets this to 1 for voice; sendCode passes the value to the request unchanged.
     */
    private int smsType = 0; //0 短信验证码
    public int userId; // 用户userId

    public SmsCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        setCustomView(R.layout.dialog_sms_code);
        codeInput = (EditText) getView(R.id.msg_code);
        userNameView = (TextView) getView(R.id.nickname);

        sendCodeView = (SecretCodeView) getView(R.id.send_sms_code);
        switchContainer = (LinearLayout) getView(R.id.ll_msg_phone_switch);
        switchText = (TextView) getView(R.id.tv_msg_phone_switch);
        titleView = (TextView) getView(R.id.tv_title);

        // The boolean argument is false here; the request's type comes from the smsType field
        // instead.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode(false);
            }
        });
        switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSmsType();
            }
        });
    }

    private void toggleSmsType() {
        // Taps on the switch are ignored while the send view is disabled.
        if (sendCodeView.isEnabled()) {
            if (smsType == 0) {
                smsType = 1;
                switchText.setText(R.string.sms_switch_to_sms_verification);
                sendCodeView.setText(R.string.sms_voice_verification);
                codeInput.setHint(R.string.sms_please_enter_voice_verification_code);
                titleView.setText(R.string.sms_voice_verification_code);
            } else {
                // Switching back from voice goes through resetSmsType, which restores every SMS
                // label.
                resetSmsType();
            }
        }
    }

    /**
     * Restores each label that the voice branch of toggleSmsType changes, so a label added there
     * must also be reset here.
     */
    private void resetSmsType() {
        smsType = 0;
        switchText.setText(R.string.sms_switch_to_voice_verification);
        sendCodeView.setText(R.string.send_authcode);
        codeInput.setHint(R.string.msg_code_hint);
        titleView.setText(R.string.Account_authcode);
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onCancelClicked() {

    }

    @Override
    protected void onAfterSetup() {

    }

    public String getInputCode() {
        return codeInput.getText().toString();
    }

    public void showUserName(String name) {
        // The name is formatted into the dialog_msg_code_user string before display.
        userNameView.setText(getResources2().getString(R.string.dialog_msg_code_user, name));
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Sends userId, smsType, phoneNumber and areaCode as currently set on the dialog; any setter
     * not yet called leaves its field at null or 0 in the request.
     */
    public void sendCode(boolean isVoice) {
        ServiceManager
                .getService(ApiService.class)
                .sendSmsAuthcodeAfterLogin(userId, smsType, phoneNumber, areaCode)
                .subscribe(new HttpCallback<BaseResp<Void>>(getContext(), true) {
                    @Override
                    public boolean onResponse(BaseResp<Void> resp) {
                        // Every server response, success or error code, is handled by
                        // handleSendResult.
                        handleSendResult(resp.code, resp.msg);
                        return true;
                    }

                    @Override
                    public boolean onFail(HttpException e) {
                        // On a request failure the send view is re-enabled so the user can try
                        // again.
                        sendCodeView.setEnabled(true);
                        return false;
                    }
                });

    }

    private void handleSendResult(int code, String msg) {
        if (code == 0) {
            // Code 0 starts the countdown, and the SMS/voice switch is revealed only when it
            // finishes.
            sendCodeView.startCountdown(new SecretCodeView.OnFinishListener() {
                @Override
                public void onFinish() {
                    switchContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A non-zero code resets the countdown and toasts the server message.
            sendCodeView.resetCountdown();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
