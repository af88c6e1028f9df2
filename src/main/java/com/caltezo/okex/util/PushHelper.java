/*
 * Sets up Umeng push at startup and routes notification taps. init restores the last saved device
 * token, starts the SDK, configures the agent, installs the click handler and then registers; a
 * successful registration replaces the static token and saves it. On a custom-action tap, the
 * message goes to handleMessage at once if the app is running. Otherwise the launcher intent is
 * started, and handling waits for an "umeng_notify_push" local broadcast unless the app already
 * reports itself initialised.
 */
package com.caltezo.okex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.caltezo.biz.config.ConfigKt;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.core.util.SPUtils;
import com.caltezo.okex.application.OKexApp;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushHelper {

    public static String deviceToken;

    public static void init(Context appContext) {
        // Stays the saved value, or empty on first run, until register's success callback delivers
        // a new token.
        deviceToken = SPUtils.getString("umeng_device_token", "");
        UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE, (String) ConfigKt.require("KEY_UMENG_PUSH_SECRET"));
        PushAgent mPushAgent = PushAgent.getInstance(appContext);
        mPushAgent.setNoDisturbMode(0,0,0,0);
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setResourcePackageName("com.caltezo.okex");
        // The click handler is installed before registration, so it is already in place once the
        // agent is registered.
        setClickHandler(mPushAgent);
        registerDeviceToken(mPushAgent);
    }

    private static void registerDeviceToken(PushAgent mPushAgent) {
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                deviceToken = token;
                // The token is saved so the next init can read it before registration finishes.
                SPUtils.put("umeng_device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    private static void setClickHandler(PushAgent pushAgent) {
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, final UMessage message) {
                // 判断应用是否已在运行
                if (DensityUtil2.isAppRunning(context)) {
                    handleMessage(context, message);
                } else {
                    // setPackage(null) drops the package restriction on the launch intent.
                    // FLAG_ACTIVITY_NEW_TASK is needed because this context is not an activity.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.caltezo.oknodes");
                    launchIntent.setPackage(null);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);

                    if (OKexApp.Companion.getInitialized()) { // 应用已启动则直接处理，否则等待广播再处理
                        handleMessage(context, message);
                    } else {
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // 处理回调
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                                handleMessage(context, message);
                            }
                        };
                        // Each tap made while the app is uninitialised registers its own receiver,
                        // so a single broadcast delivers every pending message.
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("umeng_notify_push"));
                    }
                }
            }
        });
    }

    private static void handleMessage(Context context, final UMessage message) {
    }
}
