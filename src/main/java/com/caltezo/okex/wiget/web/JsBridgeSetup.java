/*
 * Registers the bridge's API names with the JsBridgeBuilder singleton and installs a parser that
 * turns raw strings from the page into Message objects. The parser accepts either a JSON object or
 * a uri.method?key=value&... form. It returns null when the uri or method part is missing or
 * empty.
 */
package com.caltezo.okex.wiget.web;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.jsbridge.Message;
import com.caltezo.jsbridge.MessageParser;
import com.caltezo.jsbridge.builder.JsBridgeBuilder;

public class JsBridgeSetup {

    //注册api
    public static void register() {
        // Name window maps to MarketPageAdapter and request maps to SecuritySettingItem, the same
        // classes WebViewJsBridge keys its handler instances by.
        JsBridgeBuilder.getInstance()
                .register("window", MarketPageAdapter.class)
                .register("request", SecuritySettingItem.class)
                .setMessageParser(new JsMessageParser())
                .start();
    }

    //js数据编译器
    private static class JsMessageParser implements MessageParser {
        @Override
        public Message parse(String message) {
            Message request = null;
            // A message starting with a brace is read whole as JSON into the Message fields.
            if (message.startsWith("{")) {
                request = JSON.parseObject(message, Message.class);
            } else {
                try {
                    // For window.open?data=x&success=cb, splits gives the path window.open and the
                    // query, and paths gives uri window and method open.
                    String[] splits = message.split("\\?");
                    String[] paths = splits[0].split("\\.");
                    String uri = paths[0];
                    if (TextUtils.isEmpty(uri)) {
                        return null;
                    }
                    // A path with no dot has no second element, so this index throws and the outer
                    // catch leaves request null.
                    String method = paths[1];
                    if (TextUtils.isEmpty(method)) {
                        return null;
                    }
                    request = new Message();
                    request.uri = uri;
                    request.method = method;

                    try {
                        if (splits.length > 1) {
                            String[] params = splits[1].split("&");
                            for (String param : params) {
                                // The limit of 2 keeps any further '=' in the value, so data=a=b
                                // sets data to a=b. A parameter without '=' throws on
                                // paramField[1], and the inner catch stops reading the rest while
                                // keeping uri, method and the fields already set.
                                String[] paramField = param.split("=", 2);
                                if ("data".equals(paramField[0])) {
                                    request.data = paramField[1];
                                } else if ("success".equals(paramField[0])) {
                                    request.success = paramField[1];
                                } else if ("fail".equals(paramField[0])) {
                                    request.fail = paramField[1];
                                }
                            }
                        }
                    } catch (Exception e) {
                        //ignore, just broken message.
                    }

                } catch (Exception e) {
                    // Any error here leaves request null, so the caller gets null.
                    e.printStackTrace();
                }
            }
            return request;
        }
    }
}
