package com.caltezo.biz.net;

import com.caltezo.biz.bean.SwapTickerBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The v2 and v3 subscriptions through WsService2Proxy/WsService3Proxy as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class WsProxiesTest {
    private final MockWebServer v2 = new MockWebServer();
    private final MockWebServer v3 = new MockWebServer();
    private final List<String> sent = new CopyOnWriteArrayList<>();

    /**
     * A socket that records what the app sends and answers a message containing trigger, a few
     * times over, as a feed does: the subscription may start listening after the first answer.
     */
    private String serve(MockWebServer server, String trigger, String reply) {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            public void onMessage(WebSocket socket, String text) {
                sent.add(text);
                if (!text.contains(trigger)) return;
                new Thread(() -> {
                    try {
                        for (int i = 0; i < 20 && socket.send(reply); i++) Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }).start();
            }
        }));
        return server.url("/ws").toString().replace("http", "ws");
    }

    @Before
    public void setUp() throws Exception {
        String ws2 = serve(v2, "addChannel", "{\"product\":\"spot\",\"type\":\"ticker\",\"base\":\"btc\",\"quote\":\"usdt\",\"data\":{\"last\":\"42\"}}");
        String ws3 = serve(v3, "\"subscribe\"", "{\"table\":\"perpetual/ticker\",\"action\":\"partial\",\"data\":[{\"contract\":\"BTC-USD-SWAP\",\"close\":7.5}]}");
        BizNetSupport.setUp("http://localhost:1", ws2, ws3);
    }

    @After
    public void tearDown() throws Exception {
        v2.shutdown();
        v3.shutdown();
    }

    @Test
    public void v2AddChannelDeliversTheMatchingPush() throws Exception {
        AtomicReference<WsResp<TickerBean.Resp.DataBean>> push = new AtomicReference<>();
        WsSessionManager.createService(WsService2.class)
                .subSingleTicker(new WsBean("spot", "ticker", "btc", "usdt", null))
                .subscribe(push::set, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> push.get() != null));
        assertEquals("42", push.get().data.last);
        assertTrue(sent.get(0).contains("\"event\":\"addChannel\""));
    }

    @Test
    public void v3SubscribeDeliversTheTopicsTable() throws Exception {
        AtomicReference<WsSwapResp<ArrayList<SwapTickerBean>>> push = new AtomicReference<>();
        WsSessionManager.createService(WsService3.class)
                .subSwapTicker("perpetual/ticker:BTC-USD-SWAP")
                .subscribe(push::set, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> push.get() != null));
        assertEquals(7.5, push.get().data.get(0).getClose(), 0);
        assertEquals("{\"args\":\"perpetual/ticker:BTC-USD-SWAP\",\"op\":\"subscribe\"}", sent.get(0));
    }
}
