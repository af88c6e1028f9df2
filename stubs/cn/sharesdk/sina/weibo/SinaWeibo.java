// Stand-in for ShareSDK (a sharing service): the SinaWeibo share target's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
