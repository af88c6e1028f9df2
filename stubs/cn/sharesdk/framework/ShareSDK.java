// Stand-in for ShareSDK (a sharing service): hands out the share targets by name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static void closeDebug() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
