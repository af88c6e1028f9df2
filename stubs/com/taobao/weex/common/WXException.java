// Stand-in for the Weex SDK (a page engine): a failed registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
