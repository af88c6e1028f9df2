/*
 * Tracks whether the device has a connected network and pushes each change to registered
 * listeners. One process-wide instance is built lazily with double-checked locking over the
 * application context. Its constructor reads the current network once and registers a receiver for
 * connectivity broadcasts. Each broadcast queries the ConnectivityManager again, overwrites the
 * cached NetworkInfo, and then calls every listener with the connected flag and that info. Readers
 * go through getActiveNetworkInfo, which fetches again only while the cache is null.
 */
package com.caltezo.core.net.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkStatusWatcher {

    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees its fully
     * built fields.
     */
    private static volatile NetworkStatusWatcher instance;

    public static NetworkStatusWatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkStatusWatcher.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so the singleton
                    // and its receiver hold no activity.
                    instance = new NetworkStatusWatcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Context context;
    private NetworkInfo activeNetworkInfo;
    private List<NetworkChangeListener> listeners;

    private NetworkStatusWatcher(Context context) {
        this.context = context;
        // The cache is filled before the receiver is registered, so a broadcast cannot be
        // overwritten by this first read.
        activeNetworkInfo = fetchActiveNetworkInfo();
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private NetworkInfo fetchActiveNetworkInfo() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getActiveNetworkInfo();
    }

    /**
     * Null counts as disconnected, so a device with no active network gives false instead of
     * throwing.
     */
    private boolean isConnected(NetworkInfo activeNetwork) {
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void notifyListeners(NetworkInfo network) {
        boolean isConnected = false;
        if (network != null) isConnected = network.isConnected();

        // The list stays null until the first addListener call, so a broadcast with nobody
        // registered does nothing.
        if (listeners != null && listeners.size() > 0) {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(isConnected, network);
            }
        }
    }

    public NetworkInfo getActiveNetworkInfo() {
        // A broadcast that finds no network stores null here, so each later call asks the system
        // again. A network that comes up before the next broadcast is therefore still seen.
        if (activeNetworkInfo == null)
            activeNetworkInfo = fetchActiveNetworkInfo();
        return activeNetworkInfo;
    }

    public boolean isNetworkConnected() {
        return isConnected(getActiveNetworkInfo());
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 不使用intent参数，直接从ConnectivityManager重新获取一次
                activeNetworkInfo = fetchActiveNetworkInfo();
                // Listeners run on the receiver's thread with the freshly fetched value, before
                // the log line below.
                notifyListeners(activeNetworkInfo);
                Log.w("NetworkWatcher", "NetworkStatusWatcher-->CONNECTIVITY_CHANGE-->mActiveNetworkInfo: " +
                        "isNetworkConnected:" + isNetworkConnected() + " " + (activeNetworkInfo != null ? activeNetworkInfo.toString() : null));
            }
        }
    };

    public void addListener(NetworkChangeListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected, NetworkInfo network);
    }
}
