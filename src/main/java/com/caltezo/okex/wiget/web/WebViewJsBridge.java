/*
 * Connects one WebView to the bridge handlers. It builds one instance of each handler class and
 * serves them by class through findHandler. It sends handler results back to the page by loading a
 * javascript: URL that calls the named function. release drops the WebView and releases every
 * BaseJsHandler.
 */
package com.caltezo.okex.wiget.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.caltezo.jsbridge.HandlerRegistry;
import com.caltezo.jsbridge.MessageHandler;

import java.util.HashMap;
import java.util.Map;

public class WebViewJsBridge implements HandlerRegistry {
    private WebView webView;
    private HashMap<Class<? extends MessageHandler>, MessageHandler> handlers = new HashMap<>();

    public WebViewJsBridge(WebView webView) {
        this.webView = webView;
        // callback is already set here because field initializers run before the constructor body,
        // even though the field is declared further down.
        handlers.put(MarketPageAdapter.class, new MarketPageAdapter(getContext(), callback));
        handlers.put(SecuritySettingItem.class, new SecuritySettingItem(getContext(), callback));
    }

    public Context getContext() {
        return webView.getContext();
    }

    public void invokeJsCallback(String function, String data) {
        if (TextUtils.isEmpty(function)) {
            Log.w("web", "empty callback function name!");
            return;
        }

        if (TextUtils.isEmpty(data)) {
            // Empty data calls the function with no arguments, e.g. cb(); otherwise the call is
            // cb('...') with the data escaped.
            webView.loadUrl("javascript:" + function + "();");
        } else {
            webView.loadUrl("javascript:" + function + "('" + escapeJsString(data) + "');");
        }
    }

    //转义后数据只能作为js字符串字面量
    private static String escapeJsString(String s) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; U+2028 and U+2029 are escaped because they count as line terminators
        // inside JavaScript string literals.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public <T extends MessageHandler> MessageHandler findHandler(Class<T> clazz) {
        return handlers.get(clazz);
    }

    private JsCallback callback = new JsCallback() {
        @Override
        public void onResult(String function, String data) {
            invokeJsCallback(function, data);
        }
    };

    public void release() {
        this.webView = null;
        for (Map.Entry<Class<? extends MessageHandler>, MessageHandler> entry : handlers.entrySet()) {
            MessageHandler handler = entry.getValue();
            if (handler instanceof BaseJsHandler) {
                ((BaseJsHandler) handler).release();
            }
        }

        // After this, findHandler returns null for every class.
        handlers.clear();

    }

    public interface JsCallback {
        void onResult(String function, String data);
    }
}
