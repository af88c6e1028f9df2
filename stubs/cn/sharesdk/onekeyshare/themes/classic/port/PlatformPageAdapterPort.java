// Stand-in for ShareSDK's share sheet: how many targets a row of the portrait sheet holds.
package cn.sharesdk.onekeyshare.themes.classic.port;

public class PlatformPageAdapterPort {
    private static int linearSize = 4;

    public static void setLinearSize(int size) {
        linearSize = size;
    }
}
