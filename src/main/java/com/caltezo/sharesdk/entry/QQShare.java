/*
 * Describes the QQ friend share target: one lazily created instance that gives ShareManager its
 * registry key and package, offers itself only when the bean's qqFriend section exists and the QQ
 * switch and installed flag allow, and maps that section onto ShareSDK parameters according to the
 * bean's type string. The bean has to be set before isShow or setShareParams is called.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class QQShare extends BaseShare {
    public String getPlatformName() {
        return "QQ";
    }

    public String getPackageName() {
        return "com.tencent.mobileqq";
    }

    private static QQShare INSTANCE;

    /**
     * Created on the first call and reused afterwards; ShareManager registers this object under
     * "QQ", which must match getPlatformName for the share callback lookup to find it.
     */
    public static QQShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QQShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().qqFriend != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        return super.baseCheck() && getShareBean().qqFriend != null && ShareConfig.qq && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.QQFriend qq = getShareBean().qqFriend;
            // The two image-only types set just the picture; the other two also send title, link
            // and summary, with the local variant using imagePath instead of imageUrl. A null type
            // throws and is caught below.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(qq.imageUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(qq.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setTitle(qq.title);
                    shareParams.setTitleUrl(qq.targetUrl); // 标题的超链接
                    shareParams.setImagePath(qq.imagePath);
                    shareParams.setText(qq.summary);
                    break;
                default:
                    shareParams.setTitle(qq.title);
                    shareParams.setTitleUrl(qq.targetUrl); // 标题的超链接
                    shareParams.setImageUrl(qq.imageUrl);
                    shareParams.setText(qq.summary);
                    break;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.tencent.qq" + ".QQ";
    }

}
