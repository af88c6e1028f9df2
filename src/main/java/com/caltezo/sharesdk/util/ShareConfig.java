package com.caltezo.sharesdk.util;

/**
 * The share platforms' keys (set by OKexApp from the app's settings) and which platforms the share
 * sheet may offer; a platform is shown only when its app is also installed.
 */
public class ShareConfig {
    public static String wechatAppId;
    public static String wechatAppSecret;
    public static String qqAppId;
    public static String qqAppKey;
    public static String weiboAppKey;
    public static String weiboAppSecret;
    public static String weiboRedirectUrl;
    public static String facebookAppId;
    public static String twitterConsumerKey;

    public static boolean wechat = true;
    public static boolean wechatMoments = true;
    public static boolean qq = true;
    public static boolean qqZone = true;
    public static boolean weibo = true;
    public static boolean facebook = true;
    public static boolean twitter = true;
    public static boolean telegram = true;
}
