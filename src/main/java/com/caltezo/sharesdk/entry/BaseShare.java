package com.caltezo.sharesdk.entry;

import android.content.Context;

import com.caltezo.sharesdk.util.PackageUtils;

import cn.sharesdk.framework.Platform;

/**
 * One share target of the share sheet: its platform and app package, whether it is offered for
 * the bean being shared, and how the bean fills the platform's params.
 */
public abstract class BaseShare {
    private ShareBean shareBean;
    private int shareType;

    public abstract String getPlatformName();

    public abstract String getPackageName();

    public abstract boolean isValid(Context context);

    /** Whether the sheet offers this target; hasApp tells whether its app is installed. */
    public abstract boolean isShow(boolean hasApp);

    public abstract void setShareParams(Platform.ShareParams shareParams);

    protected abstract String getClasspath();

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** A bean is set and the platform's class is there to share with. */
    public boolean baseCheck() {
        if (shareBean == null) return false;
        try {
            Class.forName(getClasspath());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isAppInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, getPackageName());
    }
}
