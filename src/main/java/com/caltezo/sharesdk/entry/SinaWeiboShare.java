/*
 * Describes the Sina Weibo share target: a single lazily created instance that gives ShareManager
 * its name and package, checks the bean's weibo section and weibo switch before being offered, and
 * builds ShareSDK parameters from that section. The link is not set as a separate field; it is
 * appended to the text.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class SinaWeiboShare extends BaseShare {
    public String getPlatformName() {
        return "SinaWeibo";
    }

    public String getPackageName() {
        return "com.sina.weibo";
    }

    private static SinaWeiboShare INSTANCE;

    public static SinaWeiboShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SinaWeiboShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().weibo != null && isAppInstalled(context);
    }

    /**
     * hasApp arrives from ShareManager's installed-package map rather than from a lookup here.
     */
    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().weibo != null && ShareConfig.weibo && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.WeiBo wechat = getShareBean().weibo;
            // The "image" type reads the thumb field as its remote image. Text is shareDesc, a
            // space, then shareUrl, so a desc of "Hello" with url "a.b/c" becomes "Hello a.b/c"; a
            // null part is written as "null" by string concatenation.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(wechat.thumb);
                    break;
                case "local_image":
                    shareParams.setImagePath(wechat.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setText(wechat.shareDesc + " " + wechat.shareUrl);
                    shareParams.setTitle(wechat.shareTitle);
                    shareParams.setImagePath(wechat.imagePath);
                    break;
                default:
                    shareParams.setText(wechat.shareDesc + " " + wechat.shareUrl);
                    shareParams.setTitle(wechat.shareTitle);
                    shareParams.setImageUrl(wechat.thumb);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected String getClasspath() {
        return "cn.sharesdk.sina.weibo" + ".SinaWeibo";
    }

}
