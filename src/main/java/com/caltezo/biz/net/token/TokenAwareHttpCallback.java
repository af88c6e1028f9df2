/*
 * Wraps HttpCallback so that a response carrying an expired-token code is handed to an
 * ExpiredTokenHandler. The handler stays attached until the request completes, errors or is
 * cancelled. It is then dropped so it cannot be called again.
 */
package com.caltezo.biz.net.token;

import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;

public class TokenAwareHttpCallback<T> extends HttpCallback<T> {
    private ExpiredTokenHandler mProcessor;

    /**
     * Each constructor passes its lifecycle and delivery options to HttpCallback, then stores the
     * handler.
     */
    public TokenAwareHttpCallback(Object lifecycleStart, ExpiredTokenHandler processor) {
        super(lifecycleStart);
        setTokenExpiredProcessor(processor);
    }

    public TokenAwareHttpCallback(Object lifecycleStart, String forwardKey, ExpiredTokenHandler processor) {
        super(lifecycleStart, forwardKey);
        setTokenExpiredProcessor(processor);
    }

    public TokenAwareHttpCallback(Object lifecycleStart, boolean callOnMain, ExpiredTokenHandler processor) {
        super(lifecycleStart, callOnMain);
        setTokenExpiredProcessor(processor);
    }

    public TokenAwareHttpCallback(Object lifecycleStart, String forwardKey, boolean callOnMain, ExpiredTokenHandler processor) {
        super(lifecycleStart, forwardKey, callOnMain);
        setTokenExpiredProcessor(processor);
    }

    public void setTokenExpiredProcessor(ExpiredTokenHandler processor) {
        mProcessor = processor;
    }

    @Override
    public boolean onFail(HttpException e) {
        // Failures are never treated as token expiry.
        return false;
    }

    @Override
    public boolean onResponse(T data) {
        // Only BaseResp bodies are inspected. Example: a body with code 403 or 800 goes to
        // onTokenExpired, while a body with code 0 returns false.
        if (data instanceof  BaseResp) {
            BaseResp resp = (BaseResp) data;
            if (resp.code == 800 || resp.code == 403) {
                return onTokenExpired(resp);
            }
        }
        return false;
    }

    public boolean onTokenExpired(BaseResp data) {
        // Returns true only while a handler is attached, which stops being the case once clear has
        // run.
        if (mProcessor != null) {
            mProcessor.handleError(data);
            return true;
        }
        return false;
    }

    @Override
    public void cancel() {
        // super runs first, then the handler is released; onComplete and onError follow the same
        // order.
        super.cancel();
        clear();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        clear();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        clear();
    }

    private void clear() {
        mProcessor = null;
    }
}
