// Stand-in for the Easemob chat SDK: a chat client kept in this process (login state, conversations, listeners).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private EMOptions options;
    private String currentUser;
    private boolean connected;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    /**
     * Succeeds at once for any non-empty name and password and calls back synchronously, while the
     * SDK checks them with its server asynchronously.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(101, "invalid user name or password");
            return;
        }
        currentUser = userName;
        connected = true;
        for (EMConnectionListener l : new ArrayList<>(connectionListeners)) l.onConnected();
        callback.onSuccess();
        chatManager.deliverOffline(userName);
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        connected = false;
        chatManager.clear();
        for (EMConnectionListener l : new ArrayList<>(connectionListeners)) l.onDisconnected(0);
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Only stores the token, while the SDK sends it to its server.
     */
    public void sendHMSPushTokenToServer(String appId, String token) {
        pushManager.token = token;
    }
}
