/*
 * Runs the v3 swap WebSocket protocol on top of WsClient. request sends an op/args command and
 * returns a Flowable of RxBus WsV3Event messages whose table:contract key matches the command's
 * args. onMessageReceived wraps every incoming text as a WsV3Event on RxBus. Subscriptions sent
 * with op subscribe are counted in subscribeCounts. Each stream's doFinally tries to release one
 * count, and the last release sends an unsubscribe with the same args. Open, close and failure are
 * posted on RxBus as WsRxEvent and as string events.
 */
package com.caltezo.core.net.ws.v3;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.ws.WsRxEvent;
import com.caltezo.requests.ServiceManager;
import com.caltezo.requests.ws.WsClient;
import com.caltezo.requests.ws.WsMessageDecoder;
import com.caltezo.rxutils.RxBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class WsV3Client extends WsClient {

    /**
     * WsSwapArgs keeps Object identity equality and buildArgs makes a new instance per call. So
     * entries are matched by their args value, and the unsubscribe is sent when the last is released.
     */
    private Map<WsSwapArgs, Integer> subscribeCounts;
    private Context context2;

    public WsV3Client(Context context, String url) {
        super(context, url);
        context2 = context;
        subscribeCounts = new HashMap<>();
    }

    /**
     * Matches keys with sameArgs, so a repeat subscribe with equal op and args bumps the existing
     * entry's count and the new instance is dropped.
     */
    private synchronized WsV3Client addSubscription(WsSwapArgs bean) {
        if (bean != null) {
            for (WsSwapArgs each : subscribeCounts.keySet()) {
                if (sameArgs(bean, each)) {
                    int count = subscribeCounts.get(each) + 1;
                    subscribeCounts.put(each, count);
                    Log.d("WEB_SOCKET", "sub ++: count " + count + " " + bean.toString());
                    return this;
                }
            }
            Log.d("WEB_SOCKET", "sub Add: " + bean.toString());
            subscribeCounts.put(bean, 1);
        }
        return this;
    }

    /**
     * The unsubscribe carries the args of the passed instance, which sameArgs found equal to the
     * stored key's. Example: two subscribes to one channel give count 2; the first release only
     * lowers it to 1, and the second sends the unsubscribe.
     */
    private synchronized WsV3Client removeSubscription(WsSwapArgs bean) {
        if (bean != null) {
            Iterator<WsSwapArgs> iterator = subscribeCounts.keySet().iterator();
            while (iterator.hasNext()) {
                WsSwapArgs each = iterator.next();
                if (sameArgs(bean, each)) {
                    int count = subscribeCounts.get(each) - 1;
                    if (count <= 0) {
                        Log.d("WEB_SOCKET", "sub Remove: " + bean.toString());
                        subscribeCounts.remove(each);
                        Map<String, Object> params = new HashMap<>();
                        params.put("op", "unsubscribe");
                        params.put("args", bean.args);
                        sendMessage(JSON.toJSONString(params));
                    } else {
                        Log.d("WEB_SOCKET", "sub --: count " + count + " " + bean.toString());
                        subscribeCounts.put(each, count);
                    }
                    break;
                }
            }
        }
        return this;
    }

    private static boolean sameArgs(WsSwapArgs a, WsSwapArgs b) {
        // deepEquals compares String[] args element by element. So two separate arrays {a, b} and
        // {a, b} match, where plain array equals would not. op must match too.
        return a == b || Arrays.deepEquals(new Object[]{a.op, a.args}, new Object[]{b.op, b.args});
    }

    @Override
    protected void onMessageReceived(String msg) {
        try {
            Log.d("WEB_SOCKET", "post: " + msg);
            // WsV3Event catches its own parse errors, so every text is posted, possibly with no
            // entries.
            RxBus.post(new WsV3Event(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        ServiceManager.getLogger().log("socket V3 onOpen");
        try {
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_openV3");
            RxBus.post("ev_ws_open_v2");
            String msg = null;
            if (response != null) {
                msg = response.message();
            }
            RxBus.post(new WsRxEvent("web_socket_openV3", msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        ServiceManager.getLogger().log("socket V3 onClosed: " + reason);
        try {
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_closeV3" + ",  reason = " + reason + ", code = " + code);
            RxBus.post("ev_ws_close_v2");
            RxBus.post(new WsRxEvent("web_socket_closeV3", String.valueOf(code), reason));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        ServiceManager.getLogger().log("socket V3 onFailure: " + t.toString());
        try {
            // Unlike v2 streams, v3 filters never read the error code, and this event holds no
            // entries, so live streams simply skip it.
            RxBus.post(new WsV3Event(-1024));
            RxBus.post("ev_ws_close_v2");
            String msg = null;
            if (response != null) {
                msg = response.message();
            }
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_failedV3" + ", msg = " + msg + ",  t= " + t.toString());

            RxBus.post(new WsRxEvent("web_socket_failedV3", t.toString(), msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        ServiceManager.getLogger().log("socket V3 onReceived: " + text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (bytes != null) {
            String rst = WsMessageDecoder.inflate(bytes.toByteArray());
            // Logging is cut to the first 50 characters of the inflated frame.
            if (rst.length() >= 50) rst = rst.substring(0, 50);
            ServiceManager.getLogger().log("socket V3 onReceived Bytes: " + rst);
        }
    }

    @Override
    public void sendMessage(String msg) {
        super.sendMessage(msg);
        ServiceManager.getLogger().log("socket V3 onSend: " + msg);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * 观察指定消息，map形式
     */
    private <T> Flowable<T> observe(WsSwapArgs bean, Function<WsV3Event, T> mapper) {
        // Every stream calls removeSubscription when it ends, but that only acts when an entry
        // with equal op and args exists. So streams for ops other than subscribe find none and
        // send nothing. Items are delivered on the Android main thread.
        return RxBus.toObservable(WsV3Event.class)
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return matches((WsV3Event) o);
                    }

                    public boolean matches(WsV3Event wsEvent) throws Exception {
                        boolean result = false;
                        if (wsEvent != null) {
                            // A null bean never matches, so a request whose args value was null
                            // yields a stream with no items.
                            if (bean != null && wsEvent.findEvent(bean) != null) {
                                result = true;
                            } else {
                                // Logs the args for each non-matching event, once per live stream.
                                Log.d("WEB_SOCKET", "wsEvent.getJsonObject(bean) = " + (bean != null ? bean.args : null));
                            }
                        }
                        return result;
                    }
                })
                .map(mapper)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        removeSubscription(bean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null args value returns null before anything is sent. A missing args key sends params
     * anyway and returns an instance with null op and args, which findEvent never matches.
     */
    private WsSwapArgs buildArgs(Map<String, Object> params) {
        WsSwapArgs args = new WsSwapArgs();
        if (params.containsKey("args")) {
            Object argsValue = params.get("args");
            if (argsValue == null) {
                return null;
            } else {
                args.args = argsValue;
                args.op = (String) params.get("op");
            }
        }
        // op "sub_without_send" skips sending and counting. Only op "subscribe" is counted.
        if (!"sub_without_send".equals(params.get("op"))) {
            sendMessage(JSON.toJSONString(params));
            if("subscribe".equals(params.get("op")) && args != null) {
                addSubscription(args);
            }
        }
        return args;
    }


    @Override
    public <T> Flowable<T> request(final Class<T> clazz, Map<String, Object> params) {
        final WsSwapArgs bean = buildArgs(params);
        return observe(bean, new Function<WsV3Event, T>() {
            @Override
            public T apply(WsV3Event wsEvent) throws Exception {
                // In any matched entry, data is a non-empty JSON array, and that array is what
                // gets converted to clazz.
                return wsEvent.findEvent(bean).getObject("data", clazz);
            }
        });
    }

    @Override
    public <T> Flowable<T> request(final TypeReference<T> type, Map<String, Object> params) {
        final WsSwapArgs bean = buildArgs(params);
        return observe(bean, new Function<WsV3Event, T>() {
            @Override
            public T apply(WsV3Event wsEvent) throws Exception {
                // Parses the whole matched entry rather than just data, so a WsSwapResp type
                // receives table, action and data.
                return wsEvent.findEvent(bean) != null ?  JSON.parseObject(wsEvent.findEvent(bean).toJSONString(), type) : null;
            }
        });
    }


}
