/*
 * Describes the QZone share target: one lazily created instance that reports its name and package,
 * checks the bean's qqZone section plus the qqZone switch before it is offered, and fills ShareSDK
 * parameters from that section by share type. ShareManager calls setShareBean, then isShow, then
 * setShareParams in that order.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class QZoneShare extends BaseShare {
    public String getPlatformName() {
        return "QZone";
    }

    /**
     * Same package as QQShare, so ShareManager keeps a single installed flag for both and they
     * appear or disappear together when that app is missing.
     */
    public String getPackageName() {
        return "com.tencent.mobileqq";
    }

    private static QZoneShare INSTANCE;

    public static QZoneShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QZoneShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().qqZone != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().qqZone != null && ShareConfig.qqZone && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.QQZone qqZone = getShareBean().qqZone;
            // Text is taken from summary and the title link from targetUrl. For example, type
            // "local_image_remote_text" sends title, targetUrl, summary and imagePath, while an
            // unknown type sends the same with imageUrl.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(qqZone.imageUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(qqZone.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setTitle(qqZone.title);
                    shareParams.setTitleUrl(qqZone.targetUrl); // 标题的超链接
                    shareParams.setText(qqZone.summary);
                    shareParams.setImagePath(qqZone.imagePath);
                    break;
                default:
                    shareParams.setTitle(qqZone.title);
                    shareParams.setTitleUrl(qqZone.targetUrl); // 标题的超链接
                    shareParams.setText(qqZone.summary);
                    shareParams.setImageUrl(qqZone.imageUrl);
                    break;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.tencent.qzone" + ".QZone";
    }

}
