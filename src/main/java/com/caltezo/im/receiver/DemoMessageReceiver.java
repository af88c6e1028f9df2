/*
 * Receives MiPush callbacks by extending EMMipushReceiver. Each override first calls the parent
 * implementation and then only logs under the ImChat tag. The register result is the one callback
 * that is split further, into success, failure or a logged reason.
 */
package com.caltezo.im.receiver;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chat.EMMipushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * <p>
 * 用于接收小米服务器发过来的消息，接收到消息后需要把消息传给SDK
 */
public class DemoMessageReceiver extends EMMipushReceiver {
    /**
     * Instance field, not static, so each receiver holds its own copy of the tag.
     */
    String TAG = "ImChat";

    public DemoMessageReceiver() {

    }


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);

        //接收到透传消息后需把消息转给SDK
        Log.d(TAG, "onReceivePassThroughMessage");

    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.d(TAG, "onNotificationMessageClicked");

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.d(TAG, "onNotificationMessageArrived");

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        Log.d(TAG, "onCommandResult");

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.d(TAG, "onReceiveRegisterResult");
        // Only the register command is judged by result code: 0 is logged as success and any other
        // code as failure; for every other command only getReason() is logged.
        if ("register".equals(message.getCommand())) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG, "onReceiveRegisterResult regeist success");
            } else {
                Log.d(TAG, "onReceiveRegisterResult regeist fail");
            }
        } else {
            Log.d(TAG, "onReceiveRegisterResult reason : " + message.getReason());
        }
    }

}
