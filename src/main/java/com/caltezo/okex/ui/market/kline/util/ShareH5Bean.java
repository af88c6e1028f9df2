/*
 * Mutable holder for share content; shareType starts at 0.
 */
package com.caltezo.okex.ui.market.kline.util;

public class ShareH5Bean {

    public int shareType = 0;
    public String title;
    public String body;
    public String imageUrl;
    public String linkUrl;
}
