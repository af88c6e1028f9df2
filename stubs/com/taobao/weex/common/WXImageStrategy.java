// Stand-in for the Weex SDK (a page engine): image loading options.
package com.taobao.weex.common;

public class WXImageStrategy {
}
