// Stand-in for ShareSDK (a sharing service): the Telegram share target's name.
package cn.sharesdk.telegram;

public class Telegram {
    public static final String NAME = "Telegram";
}
