/*
 * Describes the Twitter share target: one lazily created instance that reports its name and
 * package, is offered only when the bean's twitter section exists and the twitter switch and
 * installed flag allow it, and copies an image and text from that section into ShareSDK
 * parameters. Title and link fields are never set.
 */
package com.caltezo.sharesdk.entry;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.caltezo.sharesdk.util.ShareConfig;

public class TwitterShare extends BaseShare {

    public String getPlatformName() {
        return "Twitter";
    }

    public String getPackageName() {
        return "com.twitter.android";
    }

    private static TwitterShare INSTANCE;

    public static TwitterShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TwitterShare();
        }
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        return super.baseCheck() && getShareBean().twitter != null && isAppInstalled(context);
    }

    public boolean isShow(boolean hasApp) {
        // The installed flag is passed in by ShareManager, so this check does no package lookup
        // itself.
        return super.baseCheck() && getShareBean().twitter != null && ShareConfig.twitter && hasApp;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        try {
            ShareBean.Twitter twitter = getShareBean().twitter;
            // Type selects local imagePath versus remote imageUrl; the two image-only types leave
            // text unset. Exceptions from a null type or section are caught below.
            switch (getShareBean().type) {
                case "image":
                    shareParams.setImageUrl(twitter.imageUrl);
                    break;
                case "local_image":
                    shareParams.setImagePath(twitter.imagePath);
                    break;
                case "local_image_remote_text":
                    shareParams.setImagePath(twitter.imagePath);
                    shareParams.setText(twitter.text);
                    break;
                default:
                    shareParams.setImageUrl(twitter.imageUrl);
                    shareParams.setText(twitter.text);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getClasspath() {
        return "cn.sharesdk.twitter" +"$ShareParams";
    }
}
