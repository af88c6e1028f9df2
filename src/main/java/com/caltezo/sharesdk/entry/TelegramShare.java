/*
 * Describes the Telegram share target: a single lazily created instance that reports name and
 * package, offers itself when the bean's telegram section exists and the telegram switch and
 * installed flag allow, and copies image and text from that section into ShareSDK parameters. No
 * title or link field is set here.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class TelegramShare extends BaseShare {

    public String getPlatformName() {
        return "Telegram";
    }

    public String getPackageName() {
        return "org.telegram.messenger";
    }

    private static TelegramShare INSTANCE;

    public static TelegramShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TelegramShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().telegram != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        // All four conditions must hold; a missing telegram section hides the platform even if the
        // app is installed.
        return super.baseCheck() && getShareBean().telegram != null && ShareConfig.telegram && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.Telegram telegram = getShareBean().telegram;
            // The "local_image" types use imagePath and the others imageUrl; only the two mixed
            // branches add text. A null type throws and is caught.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(telegram.imageUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(telegram.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setImagePath(telegram.imagePath);
                    shareParams.setText(telegram.text);
                    break;
                default:
                    shareParams.setImageUrl(telegram.imageUrl);
                    shareParams.setText(telegram.text);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.telegram" +"$ShareParams";
    }
}
