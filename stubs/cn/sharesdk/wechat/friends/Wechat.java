// Stand-in for ShareSDK (a sharing service): the Wechat share target's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
