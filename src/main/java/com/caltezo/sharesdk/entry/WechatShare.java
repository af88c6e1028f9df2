/*
 * Describes the WeChat friend share target: one lazily created instance that gives ShareManager
 * its name and package, is offered when the bean's appMessage section exists and the wechat switch
 * and installed flag allow, and maps that section onto ShareSDK parameters by share type. The bean
 * must be set before isShow or setShareParams runs.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class WechatShare extends BaseShare {

    public String getPlatformName() {
        return "Wechat";
    }

    public String getPackageName() {
        return "com.tencent.mm";
    }

    private static WechatShare INSTANCE;

    public static WechatShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WechatShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        // Only the base check and the presence of appMessage come from the bean; installation is
        // looked up through the context here, while isShow takes it as an argument.
        return super.baseCheck() && getShareBean().appMessage != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().appMessage != null && ShareConfig.wechat && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.AppMessageBean appMessage = getShareBean().appMessage;
            // The mixed types send link via setUrl, title, desc as text, and either imagePath or
            // imgUrl. For example, type "image" sets only imgUrl and leaves title and text
            // untouched.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(appMessage.imgUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(appMessage.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setUrl(appMessage.link);
                    shareParams.setImagePath(appMessage.imagePath);
                    shareParams.setTitle(appMessage.title);
                    shareParams.setText(appMessage.desc);
                    break;
                default:
                    shareParams.setUrl(appMessage.link);
                    shareParams.setImageUrl(appMessage.imgUrl);
                    shareParams.setTitle(appMessage.title);
                    shareParams.setText(appMessage.desc);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.wechat.friends" + ".Wechat";
    }

}
