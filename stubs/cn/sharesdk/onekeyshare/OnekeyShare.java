// Stand-in for ShareSDK's share sheet: keeps its settings; show() opens no sheet, as no share target app is on this device.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private final List<String> hiddenPlatforms = new ArrayList<>();
    private ShareContentCustomizeCallback callback;
    private boolean silent;
    private boolean sso = true;

    public void disableSSOWhenAuthorize() {
        sso = false;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
    }
}
