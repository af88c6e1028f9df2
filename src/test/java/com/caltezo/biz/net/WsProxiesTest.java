/*
 * Exercises the v2 and v3 WebSocket service interfaces created by WsSessionManager against a local
 * ExchangeServer, and asserts on the decoded pushes they emit. Setup and teardown match the HTTP
 * round-trip test: a fresh server on a free port whose URLs go to BizNetSupport, then a stop
 * through AppModules. Each test subscribes, waits on the main looper with NetTestSupport.await and
 * checks either the first push or the pushes that keep coming.
 */
package com.caltezo.biz.net;

import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.swap.FuturesMarkPrice;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.exchange.stub.ExchangeServer;
import com.caltezo.okex.AppModules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The v2 and v3 subscriptions through WsService2Proxy/WsService3Proxy, as the screens get them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WsProxiesTest {
    private ExchangeServer server;

    @Before
    public void setUp() throws Exception {
        server = new ExchangeServer().start(0);
        BizNetSupport.setUp(server.getHttpUrl().replaceAll("/$", ""), server.getWsV2Url(), server.getWsV3Url());
    }

    @After
    public void tearDown() throws Exception {
        AppModules.INSTANCE.stop(server);
    }

    @Test
    public void v2AddChannelDeliversTheMatchingPush() throws Exception {
        // Holds the most recent push, since the subscriber overwrites it on each one.
        AtomicReference<WsResp<TickerBean.Resp.DataBean>> push = new AtomicReference<>();
        // The WsBean names product, type, base and quote; the push's base must match the "btc"
        // asked for here.
        WsSessionManager.createService(WsService2.class)
                .subSingleTicker(new WsBean("spot", "ticker", "btc", "usdt", null))
                .subscribe(push::set, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> push.get() != null));
        assertEquals("btc", push.get().base);
        assertNotNull(push.get().data.last);
    }

    @Test
    public void v3SubscribeDeliversTheTopicsTable() throws Exception {
        AtomicReference<WsSwapResp<ArrayList<FuturesMarkPrice>>> push = new AtomicReference<>();
        WsSessionManager.createService(WsService3.class)
                .subSwapFutureMarkPrice("perpetual/mark_price:BTC-USD-SWAP")
                .subscribe(push::set, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> push.get() != null));
        assertEquals("perpetual/mark_price", push.get().table);
        assertEquals("BTC-USD-SWAP", push.get().data.get(0).getContract());
        assertTrue(push.get().data.get(0).getMarkPrice() > 0);
    }

    @Test
    public void v3StreamKeepsItsPushesWhenAnotherOnTheSameTopicEnds() throws Exception {
        WsService3 service = WsSessionManager.createService(WsService3.class);
        List<Object> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        // Two subscriptions to the same topic on one service; only the first keeps its Disposable,
        // so that it can be ended on its own.
        Disposable one = service.subSwapFutureMarkPrice("perpetual/mark_price:BTC-USD-SWAP").subscribe(first::add, Throwable::printStackTrace);
        service.subSwapFutureMarkPrice("perpetual/mark_price:BTC-USD-SWAP").subscribe(second::add, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> !first.isEmpty() && !second.isEmpty()));
        // Ending the first subscription must not stop the topic for the second one.
        one.dispose();
        // Counts the pushes seen so far; at least three more must follow the dispose, e.g. with 2
        // seen the wait needs 5.
        int seen = second.size();
        // the stand-in pushes every second while the topic is subscribed
        assertTrue(NetTestSupport.await(() -> second.size() >= seen + 3));
    }
}
