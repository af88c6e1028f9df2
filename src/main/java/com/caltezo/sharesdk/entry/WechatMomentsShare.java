/*
 * Describes the WeChat Moments share target: a single lazily created instance that reports name
 * and package, offers itself when the bean's timeline section exists and the wechatMoments switch
 * and installed flag allow, and fills ShareSDK parameters from that section. ShareManager sets the
 * bean before calling isShow or setShareParams.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class WechatMomentsShare extends BaseShare {

    public String getPlatformName() {
        return "WechatMoments";
    }

    public String getPackageName() {
        // Same package as WechatShare, so both read one installed flag from ShareManager's map.
        return "com.tencent.mm";
    }

    private static WechatMomentsShare INSTANCE;

    public static WechatMomentsShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WechatMomentsShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().timeline != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().timeline != null && ShareConfig.wechatMoments && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.TimelineBean timeline = getShareBean().timeline;
            // Title is sent as both title and text, and the link goes through setUrl rather than
            // setTitleUrl. The two image-only types send only imgUrl or imagePath; any unknown
            // type takes the default branch.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(timeline.imgUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(timeline.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setTitle(timeline.title);
                    shareParams.setText(timeline.title);
                    shareParams.setUrl(timeline.link);
                    shareParams.setImagePath(timeline.imagePath);
                    break;
                default:
                    shareParams.setTitle(timeline.title);
                    shareParams.setText(timeline.title);
                    shareParams.setUrl(timeline.link);
                    shareParams.setImageUrl(timeline.imgUrl);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.wechat.moments" +".WechatMoments";
    }
}
