// Stand-in for the Weex SDK (a page engine): base of the modules a page calls.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
