/*
 * Package-private holder for a cached currency list and the listener that CurrencyHttpCallback
 * fills in and notifies.
 */
package com.caltezo.okex.util;

import com.caltezo.biz.bean.common.Currency;

import java.util.ArrayList;

@Deprecated
public class CurrencyLoader {
    ArrayList<Currency> currencies;
    CurrencyCallback callback;

    public interface CurrencyCallback {
        void onCurrenciesLoaded(ArrayList<Currency> currencies);
    }
}
