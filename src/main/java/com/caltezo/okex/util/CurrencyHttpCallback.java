/*
 * Handles the currency list response. On success it stores the data in the given loader and passes
 * it to the loader's callback. On failure it returns false and leaves the loader unchanged.
 */
package com.caltezo.okex.util;

import com.caltezo.biz.bean.common.Currency;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;

import java.util.ArrayList;

class CurrencyHttpCallback extends HttpCallback<BaseResp<ArrayList<Currency>>> {
    final CurrencyLoader loader;

    CurrencyHttpCallback(CurrencyLoader loader, Object lifeTag) {
        super(lifeTag);
        this.loader = loader;
    }

    @Override
    public boolean onFail(HttpException e) {
        return false;
    }

    @Override
    public boolean onResponse(BaseResp<ArrayList<Currency>> resp) {
        // The loader's callback is invoked without a null check, so it must be set before any
        // response arrives.
        loader.currencies = resp.data;
        loader.callback.onCurrenciesLoaded(loader.currencies);
        return true;
    }
}
