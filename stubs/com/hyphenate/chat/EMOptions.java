// Stand-in for the Easemob chat SDK: client options.
package com.hyphenate.chat;

public class EMOptions {
    String mipushAppId;
    String mipushAppKey;
    boolean autoTransferAttachments;
    boolean autoDownloadThumbnail;
    /**
     * False by default here; the SDK's options start with auto-login on.
     */
    private boolean autoLogin;

    public void setAutoTransferMessageAttachments(boolean transfer) {
        autoTransferAttachments = transfer;
    }

    public void setAutoDownloadThumbnail(boolean download) {
        autoDownloadThumbnail = download;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setMipushConfig(String appId, String appKey) {
        mipushAppId = appId;
        mipushAppKey = appKey;
    }
}
