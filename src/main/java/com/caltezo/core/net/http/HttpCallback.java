/*
 * Wraps BaseHttpCallback to show and hide a loading indicator on the host and to turn any failure
 * into an HttpException for onFail. When the host implements ViewInitializer and loading was
 * requested, onSubscribe shows the indicator and onNext or onError hides it. onException maps
 * unknown-host and timeout errors to ERROR_NET, JsonException to ERROR_JSON and anything else to
 * ERROR_COMMON, and returns what onFail returns. SimpleHttpCallback answers every failure with
 * false.
 */
package com.caltezo.core.net.http;

import com.caltezo.core.R;
import com.caltezo.core.app.CoreApplication;
import com.caltezo.core.common.ViewInitializer;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.requests.BaseHttpCallback;
import com.caltezo.requests.JsonException;
import com.caltezo.requests.NetworkReceiver;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Subscription;

public abstract class HttpCallback<T> extends BaseHttpCallback<T> {
    /**
     * String resources of the toasts for no network and for a failed connection; -1 shows none.
     */
    public static int sIdConnectErr = R.string.net_connect_error;
    /**
     * Both ids are static, so setting one changes the toast for every callback in the process.
     */
    public static int sIdConnectTimeOut = R.string.net_connect_timeout;

    public HttpCallback(Object host) {
        super(host);
    }

    public HttpCallback(Object host, String tag) {
        super(host, tag);
    }

    public HttpCallback(Object host, String tag, boolean showLoading) {
        super(host, tag);
        mShowLoading = showLoading;
    }

    public HttpCallback(Object host, boolean showLoading) {
        super(host);
        mShowLoading = showLoading;
    }

    /**
     * This initializer runs after super(...) but before the rest of the constructor body, so the
     * constructors that set true are not reset to false.
     */
    private boolean mShowLoading = false;

    @Override
    public void onSubscribe(Subscription s) {
        super.onSubscribe(s);
        if ((mObj instanceof ViewInitializer) && mShowLoading) ((ViewInitializer) mObj).showLoading();

        // When the network type is 6, the connect-error toast is shown; the subscription still
        // goes ahead.
        int connType = NetworkReceiver.getNetworkType2(CoreApplication.Companion.getApplication());
        if (connType == 6) ToastKt.showToastRes(sIdConnectErr);
    }

    @Override
    public void onNext(T data) {
        if ((mObj instanceof ViewInitializer) && mShowLoading) ((ViewInitializer) mObj).hideLoading();

        super.onNext(data);
    }

    @Override
    public void onError(Throwable e) {
        if ((mObj instanceof ViewInitializer) && mShowLoading) ((ViewInitializer) mObj).hideLoading();

        super.onError(e);
    }

    @Override
    public boolean onException(Throwable e) {
        boolean isHandled;
        // An HttpException passes through unchanged, keeping its type and code. Other errors are
        // wrapped with a common type and no cause.
        if (e instanceof HttpException) {
            isHandled = onFail((HttpException) e);
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            isHandled = onFail(new HttpException(HttpException.TYPE_COMMON, HttpException.ERROR_NET));
            // The timeout toast is shown for both unknown host and socket timeout, after onFail
            // has returned.
            ToastKt.showToastRes(sIdConnectTimeOut);
        } else if (e instanceof JsonException) {
            isHandled = onFail(new HttpException(HttpException.TYPE_COMMON, HttpException.ERROR_JSON));
        } else {
            isHandled = onFail(new HttpException(HttpException.TYPE_COMMON, HttpException.ERROR_COMMON));
        }
        return isHandled;
    }

    public abstract boolean onFail(HttpException exception);

    public abstract static class SimpleHttpCallback<T> extends HttpCallback<T> {

        public SimpleHttpCallback(Object host) {
            super(host);
        }

        public SimpleHttpCallback(Object host, String tag) {
            super(host, tag);
        }

        public SimpleHttpCallback(Object host, boolean showLoading) {
            super(host, showLoading);
        }

        public SimpleHttpCallback(Object host, String tag, boolean showLoading) {
            super(host, tag, showLoading);
        }

        @Override
        public boolean onFail(HttpException exception) {
            // Every failure returns false, so onException also returns false for subclasses that
            // keep this default.
            return false;
        }
    }
}
