/*
 * Dialog that shows an image captcha fetched from the server and collects the typed answer.
 * setupViews binds the views and wires close, refresh and a text watcher. It then asks for the
 * first captcha and raises the keyboard. The server sends the image as Base64, which is decoded to
 * bytes and loaded with Glide with caching turned off. The confirm button is enabled only once at
 * least four characters are typed. getCaptchaText and getConfirmButton expose the input and
 * button, while onOkClicked itself is empty.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltezo.biz.bean.common.CaptchaResp;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.dialog.ConfirmDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.CaptchaView;
import com.caltezo.requests.ServiceManager;

@Deprecated
public class LoginCaptchaDialog extends ConfirmDialog {
    private CaptchaView captchaView;
    private TextView errorText;
    private Button confirmButton;
    private EditText captchaInput;

    public Button getConfirmButton() {
        return confirmButton;
    }

    public LoginCaptchaDialog(Context context) {
        super(context);
    }

    @Override
    protected void onAfterSetup() {

    }

    @Override
    protected void setupViews() {
        setCustomView(R.layout.dialog_capture);
        // The base dialog's button labels are set empty; the confirm button used here is the one
        // in the custom layout.
        setNegativeText("");
        setPositiveText("");
        captchaView = (CaptchaView) findView(R.id.dialog_captcha_view);
        confirmButton = (Button) findView(R.id.dialog_btn_ok);
        ImageView closeBtn = (ImageView) findView(R.id.clear);
        TextView refreshBtn = (TextView) findView(R.id.captcha_view_refresh);
        errorText = (TextView) findView(R.id.error_explain);
        captchaInput = (EditText) findView(R.id.edit_captcha);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous error; for example, "abc" keeps the button
                // disabled, "abcd" enables it, and deleting back to three characters disables it
                // again.
                errorText.setText("");
                confirmButton.setEnabled(captchaInput.getText().length() >= 4);
            }
        });
        // The first captcha is requested as soon as the views are wired, so the dialog never opens
        // without one.
        refreshCaptcha();
        showKeyboard(captchaInput);
    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onCancelClicked() {

    }

    public String getCaptchaText() {
        return captchaInput.getText().toString();
    }

    public void refreshCaptcha() {
        ServiceManager.getService(ApiService.class).getCaptcha().subscribe(new HttpCallback<BaseResp<CaptchaResp>>(getContext(), true) {
            @Override
            public boolean onResponse(BaseResp<CaptchaResp> resp) {
                if (resp.code == 0) {
                    // The server's Base64 image string is decoded with the default flags into raw
                    // image bytes for Glide.
                    byte[] decodedImage = Base64.decode(resp.data.getBase64Img(), Base64.DEFAULT);
                    // Both the memory and disk caches are skipped, so each refresh loads the newly
                    // decoded image instead of a cached one.
                    Glide.with(LoginCaptchaDialog.this.getContext()).load(decodedImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaView);
                } else {
                    // On a non-zero code the server message is toasted and the previous image
                    // stays in place.
                    Toast.makeText(LoginCaptchaDialog.this.context, resp.msg, Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean onFail(HttpException e) {
                return false;
            }
        });
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    private String captchaKey;

    private void showKeyboard(final EditText editText) {
        // The keyboard request is posted 100 ms later on the current thread's looper, so it runs
        // after setupViews has returned rather than during setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

}
