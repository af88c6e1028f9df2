/*
 * Exposes the current account's login token to page JavaScript through a method marked with
 * JavascriptInterface.
 */
package com.caltezo.okex.wiget.web;

import android.webkit.JavascriptInterface;

import com.caltezo.biz.mine.account.AccountManager;

public class TokenJsInterface  {
    @JavascriptInterface
    public String getToken() {
        return AccountManager.getInstance().getCurrentAccount().getLoginToken();
    }
}
