package com.caltezo.okex.wiget.web;

import android.app.Activity;
import android.content.Context;

import com.caltezo.jsbridge.HandlerRegistry;
import com.caltezo.jsbridge.Message;
import com.caltezo.jsbridge.MessageHandler;
import com.caltezo.orouter.ORouter;

/**
 * The pages' "window" calls: "open" shows the page at the url in data, "close" closes the screen
 * that hosts the page.
 */
public class MarketPageAdapter extends BaseJsHandler implements MessageHandler {

    public MarketPageAdapter(Context context, WebViewJsBridge.JsCallback callback) {
        super(context, callback);
    }

    @Override
    public void handle(HandlerRegistry registry, Message message) {
        if ("open".equals(message.method) && message.data != null && !message.data.isEmpty()) {
            ORouter.create(context).put("url", message.data).nav("web");
            callSuccess(message, "");
        } else if ("close".equals(message.method) && context instanceof Activity) {
            callSuccess(message, "");
            ((Activity) context).finish();
        } else {
            callFail(message, "unknown method " + message.method);
        }
    }
}
