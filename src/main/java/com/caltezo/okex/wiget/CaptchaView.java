/*
 * Shows a server-issued captcha image and keeps the serial number that came with it. The first
 * fetch starts when a caller invokes loadCaptcha, and each later tap on the view fetches a new
 * one. A successful response is URL-decoded, stripped of its data-URI prefix, Base64-decoded and
 * handed to Glide as raw bytes. The image and serial number are replaced together from the same
 * response, so getSerialNO matches the image on screen.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.caltezo.biz.bean.common.CaptchaResp;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.SubHelper;

import java.io.InputStream;
import java.net.URLDecoder;

public class CaptchaView extends ImageView {

    /**
     * Null until the first successful response, and overwritten on every later success.
     */
    String serialNo;

    /**
     * No constructor fetches a captcha; only a tap or an explicit loadCaptcha call does.
     */
    public CaptchaView(Context context) {
        super(context);
        init();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    public void init() {
        // FIT_CENTER scales the captcha to fit inside the view while keeping its aspect ratio.
        this.setScaleType(ScaleType.FIT_CENTER);
        // Route Glide's URL loading through the app's OkHttp client.
        Glide.get(getContext())
                .register(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(ServiceManager.getClient()));
    }

    public void loadCaptcha() {
        ServiceManager.getService(ApiService.class).getCaptcha()
                .subscribe(new HttpCallback<BaseResp<CaptchaResp>>(this, true) {
                    @Override
                    public boolean onResponse(BaseResp<CaptchaResp> resp) {
                        // A non-zero code keeps the previous image and serial number and only
                        // shows the server message.
                        if (resp.code == 0) {
                            String encodeImg = URLDecoder.decode(resp.data.getEncodeImg());
                            serialNo = resp.data.getSerialNO();
                            // Removing the data-URI header leaves only the Base64 payload, which
                            // decodes to the PNG bytes shown by setImage.
                            byte[] imageBytes = Base64.decode(encodeImg.replace("data:image/png;base64,", ""), Base64.DEFAULT);
                            setImage(imageBytes);
                        } else {
                            ToastKt.showToastText(resp.msg);
                        }
                        return false;
                    }

                    @Override
                    public boolean onFail(HttpException e) {
                        return false;
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passes this view to SubHelper.unsubscribe, the same object that was handed to the
        // request callback in loadCaptcha.
        SubHelper.unsubscribe(this);
    }

    /**
     * Both Glide caches are bypassed, so a refreshed captcha is never replaced by an earlier image
     * kept in memory or on disk.
     */
    private void setImage(byte[] bytes) {
        Glide.with(getContext())
                .load(bytes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(this);
    }

    /**
     * Returns the serial number of the image now shown, or null before any successful load.
     */
    public String getSerialNO() {
        return serialNo;
    }
}
