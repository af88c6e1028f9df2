/*
 * Keeps one OkHttp WebSocket to a fixed URL and reconnects it on its own. The state goes CLOSED to
 * CONNECTING (connect, or reconnect scheduling one) to CONNECTED in onOpen, then to CLOSING or
 * CLOSED in onClosing, onClosed or onFailure; the last two call reconnect. Messages sent while not
 * connected are queued and flushed in onOpen. Network-change events from RxBus and sends on a
 * closed client also trigger reconnect, which waits a delay chosen by network type on a
 * main-thread Handler. disconnect and release clear shouldReconnect to stop this; subclasses
 * supply onMessageReceived and may add headers.
 */
package com.caltezo.requests.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.requests.NetworkReceiver;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.RxBus;
import com.caltezo.rxutils.SubHelper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public abstract class WsClient extends WebSocketListener {
    /**
     * The numbers do not follow lifecycle order; the state is only ever compared for equality,
     * never ordered.
     */
    protected final static int CONNECTED = 2;
    protected final static int CLOSING = 3;
    protected final static int CLOSED = 0;
    protected final static int CONNECTING = 1;

    protected WebSocket webSocket;
    protected int state;
    /**
     * Created on the first failed send and set back to null after onOpen flushes it; sendMessage
     * and onOpen touch it only while holding this object's lock.
     */
    protected List<String> pendingMessages;

    protected Context context;
    protected Handler handler;
    protected OkHttpClient httpClient;
    protected String url;
    protected boolean shouldReconnect;

    public WsClient(Context context, String url) {
        // Uses the secondary client from ServiceManager instead of a caller-supplied one.
        this(context, ServiceManager.getSecondaryClient(), url);
    }

    public WsClient(Context context, OkHttpClient httpClient, String url) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.httpClient = httpClient;
        this.url = url;
        this.state = CLOSED;
        shouldReconnect = true;
        // connect runs inside the constructor, so a subclass's getHeaders override is called
        // before that subclass's own constructor body has run and cannot rely on its fields.
        connect();

        // The callback is hosted on this client, the same object release passes to
        // SubHelper.unsubscribe.
        RxBus.observe(new String[]{"ev_network_change"}).subscribe(new RxBus.EventCallback<String>(this) {
            @Override
            public void onEvent(String s) {
                reconnect();
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /**
     * Subclasses override this to add headers after the common ones; null means none are added.
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

    private synchronized void connect() {
        // CONNECTING is accepted as well, because reconnect sets CONNECTING before posting the
        // delayed connect. A call while CONNECTED or CLOSING does nothing.
        if (state == CLOSED || state == CONNECTING) {
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> entry : ServiceManager.getConfig().getCommonHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            if (getHeaders() != null) {
                for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            Request request = builder.build();

            // newWebSocket returns at once; OkHttp then reports the outcome to this listener's
            // callbacks on its own threads, not the main thread.
            webSocket = httpClient.newWebSocket(request, this);
            state = CONNECTING;
            Log.d("WEB_SOCKET", "connect url: " + url);
        }
    }

    private synchronized void reconnect() {
        if (shouldReconnect) {
            Log.d("WEB_SOCKET", "reconnect mState: " + state);
            if (state != CONNECTING && state != CONNECTED) {
                // 根据网络状态不同设置不同的重连时间
                int retryTime = 15000;
                // For example, network type 2 gives 5000 ms and type 6 returns without scheduling
                // anything; any type not listed keeps the 15000 ms default.
                switch (NetworkReceiver.getNetworkType2(context)) {
                    case 1:
                        retryTime = 3000;
                        break;
                    case 2:
                        retryTime = 5000;
                        break;
                    case 3:
                        retryTime = 10000;
                        break;
                    case 6:
                        return;
                    default:
                        break;
                }

                Log.d("WEB_SOCKET", "reconnect RetryTime" + retryTime);

                // Set only once an attempt is scheduled, so further reconnect calls in the
                // meantime do nothing, while with no network the state stays as it was and the
                // next network change or send tries again.
                state = CONNECTING;

                // Drops an earlier pending attempt, so at most one delayed connect is queued at a
                // time.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                }, retryTime);
            }
        }
    }

    /**
     * Undoes disconnect: sets the flag again and schedules an attempt unless one is already
     * connecting or connected.
     */
    public void enableReconnect() {
        this.shouldReconnect = true;
        reconnect();
    }

    public void disconnect() {
        shouldReconnect = false;
        // A scheduled attempt is dropped too; with no open socket left to close, the client is closed now.
        handler.removeCallbacksAndMessages(null);
        if (state != CLOSED) {
            // 1000 is the normal-closure code. The state reaches CLOSED only when onClosed or
            // onFailure runs; CLOSING is set first, as onClosed may run before close() returns.
            state = CLOSING;
            if (webSocket == null || !webSocket.close(1000, null)) {
                state = CLOSED;
            }
        }
    }

    public void release() {
        // Cleared first so that the failure reported after cancel schedules no new connection.
        shouldReconnect = false;
        // cancel drops the socket at once with no close handshake, unlike disconnect, which asks
        // for a normal close.
        if (state != CLOSED && webSocket != null) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            webSocket.cancel();
            webSocket = null;

            state = CLOSED;
        }
        // Drops the network-change subscription made in the constructor, so a released client
        // ignores later network events.
        SubHelper.unsubscribe(this);
    }

    public boolean isConnected() {
        return CONNECTED == state;
    }

    public synchronized void sendMessage(String message) {
        boolean result = false;
        // A send on a socket that is not CONNECTED, or that OkHttp refuses, leaves result false
        // and the message is queued.
        if (webSocket != null && CONNECTED == state) {
            result = webSocket.send(message);
        }
        Log.d("WEB_SOCKET", "send: " + message + "  result: " + result);

        if (!result) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }
            pendingMessages.add(message);
        }

        // Only CLOSED starts a reconnect; while CONNECTING or CLOSING the message just waits in
        // the queue.
        if (this.state == CLOSED) {
            // 连接已关闭时重新连接
            reconnect();
        }
    }

    public <T> Flowable<T> request(Class<T> clz, Map<String, Object> messageBody) {
        return null;
    }

    public <T> Flowable<T> request(TypeReference<T> type, Map<String, Object> messageBody) {
        return null;
    }

    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {
        Log.d("WEB_SOCKET", "connected");

        // Queued messages are then sent in the order they were added, their send results are not
        // checked, and the queue is dropped.
        state = CONNECTED;

        if (pendingMessages != null) {
            for (String message : pendingMessages) {
                webSocket.send(message);
            }

            pendingMessages = null;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.d("WEB_SOCKET", "onReceived: " + text);

        onMessageReceived(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (bytes != null) {
            // Binary frames carry raw-deflate-compressed text; they are inflated and handed to the
            // same handler as text frames.
            String s = WsMessageDecoder.inflate(bytes.toByteArray());
            Log.d("WEB_SOCKET", "onReceived Bytes: " + s);
            onMessageReceived(s);
        }
    }

    protected abstract void onMessageReceived(String message);

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.d("WEB_SOCKET", "closing");

        // Answers the peer's close with a normal close; reconnecting waits for onClosed.
        state = CLOSING;
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("WEB_SOCKET", "closed");

        if (webSocket != null) {
            // After cancel the state returns to CLOSED; reconnect then does nothing if
            // shouldReconnect was cleared by disconnect or release.
            webSocket.cancel();
        }
        state = CLOSED;

        reconnect();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("WEB_SOCKET", "closed with exception");

        t.printStackTrace();
        if (webSocket != null) {
            webSocket.cancel();
        }
        // Set before reconnect, because reconnect skips any client whose state is CONNECTING or
        // CONNECTED.
        state = CLOSED;

        reconnect();
    }
}
