/*
 * Describes the Facebook share target: one lazily created instance that reports its platform name
 * and app package, decides from the shared ShareBean's facebook section whether it can be offered,
 * and copies that section into ShareSDK share parameters. ShareManager sets the bean first, asks
 * isShow while building the panel, and calls setShareParams once Facebook is picked.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class FacebookShare extends BaseShare {

    public String getPlatformName() {
        return "Facebook";
    }

    public String getPackageName() {
        return "com.facebook.katana";
    }

    private static FacebookShare INSTANCE;

    public static FacebookShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FacebookShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().facebook != null && isAppInstalled(context);
    }

    /**
     * Unlike isValid, the installed flag comes from the caller, so no package lookup happens here;
     * the base check, a present facebook section, the ShareConfig.facebook switch and hasApp must
     * all be true.
     */
    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().facebook != null && ShareConfig.facebook && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.Facebook facebook = getShareBean().facebook;
            // Any type other than the three listed strings, such as "webpage", takes the default
            // branch. A null type or a missing facebook section throws inside the try, so any
            // parameters set before the throw stay set.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(facebook.imageUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(facebook.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setTitleUrl(facebook.Url);
                    shareParams.setImagePath(facebook.imagePath);
                    shareParams.setText(facebook.text);
                    break;
                default:
                    shareParams.setTitleUrl(facebook.Url);
                    shareParams.setImageUrl(facebook.imageUrl);
                    shareParams.setText(facebook.text);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.facebook" + "$ShareParams";
    }

}
