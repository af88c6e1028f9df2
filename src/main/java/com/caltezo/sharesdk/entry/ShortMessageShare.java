/*
 * Text-message share target as a single shared instance. It is valid and shown whenever baseCheck
 * passes and the bean has an appMessage, with no check that a messaging app is installed. The
 * message text is the appMessage title, followed by the link when there is one.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Text message entry: the title and link of the appMessage section as the message text.
 */
public class ShortMessageShare extends BaseShare {

    private static ShortMessageShare INSTANCE;

    /**
     * Created on the first call and reused afterwards, so the bean and share type set on it are
     * shared by every caller.
     */
    public static ShortMessageShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShortMessageShare();
        }
        return INSTANCE;
    }

    public String getPlatformName() {
        return "ShortMessage";
    }

    public String getPackageName() {
        return "com.android.mms";
    }

    public boolean isValid(Context context) {
        return baseCheck() && getShareBean().appMessage != null;
    }

    /**
     * Does not use hasApp, so the target is offered even when the messages app is missing.
     */
    public boolean isShow(boolean hasApp) {
        return baseCheck() && getShareBean().appMessage != null;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        ShareBean.AppMessageBean appMessage = getShareBean().appMessage;
        // Title "T" with link "L" gives "T L"; with a null link the text is just "T".
        shareParams.setText(appMessage.link == null ? appMessage.title : appMessage.title + " " + appMessage.link);
    }

    protected String getClasspath() {
        return "cn.sharesdk.system.text.ShortMessage";
    }
}
