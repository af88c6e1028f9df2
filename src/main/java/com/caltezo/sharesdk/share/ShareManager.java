/*
 * Wraps ShareSDK's one-key share panel around a registry of per-platform share objects keyed by
 * platform name. Every share overload funnels into share(Context, int, ShareBean), which builds an
 * OnekeyShare, applies configuration and shows it. Configuration refreshes installed-package
 * flags, hands the same ShareBean to every registered platform, hides those whose isShow is false,
 * sets the panel's linear size from the visible count, and installs a callback that lets the
 * chosen platform fill its share parameters. The registry and flags live on the single manager
 * instance and persist between shares.
 */
package com.caltezo.sharesdk.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.caltezo.sharesdk.entry.BaseShare;
import com.caltezo.sharesdk.entry.FacebookShare;
import com.caltezo.sharesdk.entry.QQShare;
import com.caltezo.sharesdk.entry.QZoneShare;
import com.caltezo.sharesdk.entry.ShareBean;
import com.caltezo.sharesdk.entry.ShortMessageShare;
import com.caltezo.sharesdk.entry.SinaWeiboShare;
import com.caltezo.sharesdk.entry.TelegramShare;
import com.caltezo.sharesdk.entry.TwitterShare;
import com.caltezo.sharesdk.entry.WechatMomentsShare;
import com.caltezo.sharesdk.entry.WechatShare;
import com.caltezo.sharesdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对ShareSDK一键分享的封装，统一管理各分享平台
 */
public class ShareManager {

    /**
     * Keys must match ShareSDK platform names because the share callback looks handlers up by
     * platform.getName(); putting an object under an existing key replaces the earlier handler for
     * every later share.
     */
    private Map<String, BaseShare> shares = new HashMap<>();
    /**
     * Package name to installed flag, created on first use and refreshed before each share.
     */
    private Map<String, Boolean> installedPackages;
    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    /**
     * Registers the nine default handlers; callers can replace any of them through the overloads
     * taking BaseShare objects.
     */
    private ShareManager() {

        shares.put("QQ", QQShare.getInstance());
        shares.put("QZone", QZoneShare.getInstance());
        shares.put("Wechat", WechatShare.getInstance());
        shares.put("WechatMoments", WechatMomentsShare.getInstance());
        shares.put("SinaWeibo", SinaWeiboShare.getInstance());
        shares.put("ShortMessage", ShortMessageShare.getInstance());
        shares.put("Facebook", FacebookShare.getInstance());
        shares.put("Twitter", TwitterShare.getInstance());
        shares.put("Telegram", TelegramShare.getInstance());
    }

    public void share(Context context, ShareBean shareBean) {
        // 默认分享类型
        int type = Platform.SHARE_WEBPAGE;
        share(context, type, shareBean);
    }

    /**
     * 自定义shareBean
     */
    public void share(Context context, BaseShare shareBase) {
        shares.put(shareBase.getPlatformName(), shareBase);
        // The handler's own share type and bean drive the share, and it stays registered under its
        // name afterwards.
        share(context, shareBase.getShareType(), shareBase.getShareBean());
    }

    public void share(Context context, List<BaseShare> shareBases, ShareBean shareBean) {
        share(context, shareBases, Platform.SHARE_WEBPAGE, shareBean);
    }

    /**
     * 自定义平台
     *
     * @param context
     * @param shareBases
     * @param shareType
     * @param shareBean
     */
    public void share(Context context, List<BaseShare> shareBases, int shareType, ShareBean shareBean) {
        // Entries replace default handlers with the same platform name; new names are added and
        // will also be shown or hidden by later shares.
        for (BaseShare shareBase : shareBases) {
            shares.put(shareBase.getPlatformName(), shareBase);
        }

        share(context, shareType, shareBean);
    }


    public void share(Context context, int shareType, ShareBean shareBean) {
        // A null bean shows nothing and reports no error.
        if (null == shareBean) {
            return;
        }
        try {
            ShareSDK.closeDebug();
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setSilent(true);
            // Configuration must be applied before show, since show opens the panel with the
            // hidden platforms, layout and callback set here.
            applyShareConfig(context, shareType, oks, shareBean);
            oks.show(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyShareConfig(Context context, final int shareType, final OnekeyShare oks, final ShareBean shareBean) {
        updateInstalledPackages(context);

        // The bean is set on every handler before layout because isShow reads each handler's bean
        // section.
        for (final BaseShare shareItem : shares.values()) shareItem.setShareBean(shareBean);

        setupPlatformLayout(oks);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Runs when the user picks a platform; the share type is stored on both the
                // handler and the parameters before the handler copies its fields.
                BaseShare shareBase = shares.get(platform.getName());
                shareBase.setShareType(shareType);
                paramsToShare.setShareType(shareType);
                shareBase.setShareParams(paramsToShare);
            }
        });

    }

    private void updateInstalledPackages(Context context) {
        if (installedPackages == null) {
            installedPackages = new HashMap<>();
        }

        // Every registered package is reset to false first, so each key exists for the lookup in
        // setupPlatformLayout and an app that was removed since the last share is not still
        // counted as installed.
        for (BaseShare shareBase : shares.values()) {
            installedPackages.put(shareBase.getPackageName(), false);
        }
        PackageUtils.checkInstalledPackages(context, installedPackages);
    }

    /**
     * 刷新可见平台、排版
     * 根据shareBase的show设定要在哪些行要显示哪些平台
     *
     * @param oks
     */
    private void setupPlatformLayout(OnekeyShare oks) {
        BaseShare shareBase;

        List<String> activePlatforms = new ArrayList<>();
        List<String> inactivePlatforms = new ArrayList<>();

        for (BaseShare share : shares.values()) {
            shareBase = share;

            // The get here is non-null because updateInstalledPackages has put every registered
            // package; two handlers sharing a package read the same flag.
            if (shareBase.isShow(installedPackages.get(shareBase.getPackageName()))) {
                activePlatforms.add(shareBase.getPlatformName());
            } else {
                inactivePlatforms.add(shareBase.getPlatformName());
            }
        }

        // hidden platforms
        for (String platform : inactivePlatforms) {
            oks.addHiddenPlatform(platform);
        }

        // set layout
        int activeCount = activePlatforms.size();
        int linearSize;
        // For example, 4 visible platforms give size 2 and 5 give 3; 0, 3 and anything above 4
        // fall to the default of 3.
        switch (activeCount) {
            case 4:
            case 2:
                linearSize = 2;
                break;
            case 1:
                linearSize = 1;
                break;
            default:
                linearSize = 3;
        }

        PlatformPageAdapterPort.setLinearSize(linearSize);
    }

}
