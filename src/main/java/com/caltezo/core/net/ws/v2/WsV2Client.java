/*
 * Runs a v2 WebSocket channel protocol on top of WsClient. request sends a JSON command, then
 * returns a Flowable that listens on RxBus for WsV2Event messages matching the command's WsBean
 * and maps them to the caller's type. onMessageReceived wraps incoming text in a WsV2Event and
 * posts it on RxBus, where every live observe stream filters it. Subscriptions sent with the
 * addChannel event are reference-counted in subscribeCounts. Each counted stream's doFinally
 * releases one count, and the last release sends a removeChannel command. Connection open, close
 * and failure are posted on RxBus as WsRxEvent and as plain string events.
 */
package com.caltezo.core.net.ws.v2;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.ws.WsException;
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

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class WsV2Client extends WsClient {

    /**
     * Count of live addChannel streams per bean. It is only changed inside the synchronized add
     * and remove methods, since doFinally can run on any thread.
     */
    private Map<WsBean, Integer> subscribeCounts = new HashMap<>();

    public WsV2Client(Context context, String url) {
        super(context, url);
    }

    private synchronized WsV2Client addSubscription(WsBean bean) {
        if (bean != null) {
            // Scans with WsBean.equals instead of a key lookup. A new bean whose non-empty fields
            // all match an existing key bumps that key's count and is not stored itself.
            for (WsBean each : subscribeCounts.keySet()) {
                if (bean.equals(each)) {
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
     * Finds the first key the bean matches. When the count reaches 0, the entry is removed and
     * removeChannel is sent with the passed bean, not the stored key, as parameters. Example: two
     * requests for one bean give count 2; the first release leaves 1 and sends nothing, and the
     * second sends the removeChannel.
     */
    private synchronized WsV2Client removeSubscription(WsBean bean) {
        if (bean != null) {
            Iterator<WsBean> iterator = subscribeCounts.keySet().iterator();
            while (iterator.hasNext()) {
                WsBean each = iterator.next();
                if (bean.equals(each)) {
                    int count = subscribeCounts.get(each) - 1;
                    if (count <= 0) {
                        Log.d("WEB_SOCKET", "sub Remove: " + bean.toString());
                        subscribeCounts.remove(each);
                        Map<String, Object> params = new HashMap<>();
                        params.put("event", "removeChannel");
                        params.put("parameters", bean);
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

    @Override
    protected void onMessageReceived(String msg) {
        try {
            // WsV2Event catches its own parse errors, so even unparsable text is posted, as an
            // event with no entries that no filter matches.
            RxBus.post(new WsV2Event(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        ServiceManager.getLogger().log("socket onOpen");
        try {
            RxBus.post("ev_ws_open_v2");
            String msg = null;
            // response may be null, in which case the WsRxEvent carries a null message.
            if (response != null) {
                msg = response.message();
            }
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_open");
            RxBus.post(new WsRxEvent("web_socket_open", msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        ServiceManager.getLogger().log("socket onClosed: " + reason);
        try {
            RxBus.post("ev_ws_close_v2");
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_close" + ",  reason = " + reason + ", code = " + code);
            RxBus.post(new WsRxEvent("web_socket_close", String.valueOf(code), reason));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        ServiceManager.getLogger().log("socket onFailure: " + t.toString());
        try {
            // An error-coded event makes the filter in every live observe stream throw
            // WsException(-1024). That ends those streams with an error and so runs their
            // doFinally release.
            RxBus.post(new WsV2Event(-1024));
            RxBus.post("ev_ws_close_v2");
            String msg = null;
            if (response != null) {
                msg = response.message();
            }
            Log.d("WEB_SOCKET", "web_socket_event:   " + "web_socket_failed" + ", msg = " + msg + ",  t= " + t.toString());
            RxBus.post(new WsRxEvent("web_socket_failed", t.toString(), msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        ServiceManager.getLogger().log("socket onReceived: " + text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (bytes != null) {
            String rst = WsMessageDecoder.inflate(bytes.toByteArray());
            // Only the first 50 characters of the inflated frame are logged.
            if (rst.length() >= 50) rst = rst.substring(0, 50);
            ServiceManager.getLogger().log("socket onReceived Bytes: " + rst);
        }
    }

    @Override
    public void sendMessage(String msg) {
        super.sendMessage(msg);
        ServiceManager.getLogger().log("socket onSend: " + msg);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * 观察指定消息，map形式
     */
    private <T> Flowable<T> observe(WsBean bean, Function<WsV2Event, T> mapper) {
        // Always treats the stream as counted, so its end releases one subscription count for
        // bean.
        return observe(bean, true, mapper);
    }

    /**
     * counted says whether the stream's end should release a subscription count. request sets it
     * only for addChannel, so other commands never trigger removeChannel on their own.
     */
    private <T> Flowable<T> observe(WsBean bean, boolean counted, Function<WsV2Event, T> mapper) {
        // Subscription work runs on the io scheduler, and items and errors arrive on the Android
        // main thread.
        return RxBus.toObservable(WsV2Event.class)
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return matches((WsV2Event) o);
                    }

                    public boolean matches(WsV2Event wsEvent) throws Exception {
                        boolean result = false;
                        if (wsEvent != null) {
                            // Checked before any matching, so a failure event ends every stream
                            // whatever its bean.
                            if (wsEvent.getErrorCode() != 0) {
                                throw new WsException(-1024);
                            }
                            // With a null bean nothing ever passes, so a request whose parameters
                            // were missing or not a WsBean emits no items.
                            if (bean != null && wsEvent.findEvent(bean) != null) {
                                JSONObject jsonObject = wsEvent.findEvent(bean);
                                // An entry without a channel key passes, and one with a channel
                                // passes only when its data is a string. A data object with a
                                // nonzero error_code ends the stream with WsException(code,
                                // error_msg). Any other channel entry, including one with no data
                                // or error_code 0, is dropped.
                                if (!jsonObject.containsKey("channel")) {
                                    result = true;
                                } else {
                                    if (jsonObject.containsKey("data")) {
                                        if (jsonObject.get("data") instanceof String) {
                                            result = true;
                                        } else {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data != null && data.containsKey("error_code")) {
                                                int code = jsonObject.getJSONObject("data").getInteger("error_code");
                                                String msg = jsonObject.getJSONObject("data").getString("error_msg");
                                                if (code != 0) {
                                                    throw new WsException(code, msg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return result;
                    }
                })
                .map(mapper)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs on completion, error and cancellation alike.
                        if (counted) {
                            removeSubscription(bean);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends params as JSON unless the event is sub_without_send, and returns the WsBean under
     * parameters for matching. A parameters value that is null or not a WsBean returns null before
     * anything is sent. A missing parameters key still sends but returns null. Only addChannel
     * with a bean is counted.
     */
    private WsBean buildBean(Map<String, Object> params) {
        WsBean bean = null;
        if (params.containsKey("parameters")) {
            Object parameters = params.get("parameters");
            if (parameters == null || !(parameters instanceof WsBean)) {
                return bean;
            }
            bean = (WsBean) parameters;
        }
        if (!"sub_without_send".equals(params.get("event"))) {
            sendMessage(JSON.toJSONString(params));
            if ("addChannel".equals(params.get("event")) && bean != null) {
                addSubscription(bean);
            }
        }
        return bean;
    }


    @Override
    public <T> Flowable<T> request(final Class<T> clazz, Map<String, Object> params) {
        final WsBean bean = buildBean(params);
        // Only addChannel streams are counted, mirroring the count taken in buildBean.
        return observe(bean, "addChannel".equals(params.get("event")), new Function<WsV2Event, T>() {
            @Override
            public T apply(WsV2Event wsEvent) throws Exception {
                // findEvent is run again on the event the filter already matched, so it is
                // non-null here. Only its data field is converted to clazz.
                return wsEvent.findEvent(bean).getObject("data", clazz);
            }
        });
    }

    @Override
    public <T> Flowable<T> request(final TypeReference<T> type, Map<String, Object> params) {
        final WsBean bean = buildBean(params);
        return observe(bean, "addChannel".equals(params.get("event")), new Function<WsV2Event, T>() {
            @Override
            public T apply(WsV2Event wsEvent) throws Exception {
                // When the type's raw class is WsResp or a supertype, the whole matched entry is
                // parsed, filling productId, data and the bean fields; otherwise only its data
                // object is parsed. Example: TypeReference<WsResp<List<X>>> takes the whole entry,
                // while TypeReference<List<X>> takes just data.
                return isWsResp(type, WsResp.class) ?
                        JSON.parseObject(wsEvent.findEvent(bean).toJSONString(), type) :
                        JSON.parseObject(wsEvent.findEvent(bean).getJSONObject("data").toJSONString(), type);
            }
        });
    }

    /**
     * 判断reference声明的原始类型是否为WsResp或其父类
     */
    private boolean isWsResp(TypeReference<?> reference, Class<?> wsRespClass) {
        boolean result = false;
        try {
            // Only parameterized types qualify, so even TypeReference<WsResp> without a type
            // argument gives false, as does any reflection error.
            if (reference.getType() instanceof ParameterizedType) {
                Type rawType = ((ParameterizedType) reference.getType()).getRawType();
                if (rawType instanceof Class<?>) {
                    // isAssignableFrom makes WsResp, WsBean and Object all count as a match.
                    result = ((Class<?>) rawType).isAssignableFrom(WsResp.class);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
