/*
 * Drives WsV2Client and WsV3Client against a MockWebServer WebSocket. The server records every
 * text frame the client sends and, once the subscribe message arrives, keeps replaying fixed
 * frames. The v2 test sends raw-deflated binary pushes, one of them for a base that does not
 * match. The v3 test sends text frames, one without data and one for another contract, and both
 * tests expect only the matching pushes in the shared pushes list. Callbacks are tied to host, so
 * SubHelper.unsubscribe(host) ends the subscription, and each test then waits for the client's
 * remove or unsubscribe message before disconnecting.
 */
package com.caltezo.core.net.ws;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsV2Client;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.core.net.ws.v3.WsV3Client;
import com.caltezo.requests.ws.WsClient;
import com.caltezo.rxutils.SubHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WsClientsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Text frames from the client, written on the server's thread and read by the test thread,
     * hence the copy-on-write list.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Decoded pushes added by the callbacks and read by the test thread while it waits.
     */
    private final List<Object> pushes = new CopyOnWriteArrayList<>();
    private final Object host = new Object();

    @Before
    public void setUp() throws Exception {
        NetTestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A server that records what the client sends and answers a subscribe with the given frames, again every 200 ms until the socket closes. */
    private String serve(String trigger, Object... replies) throws Exception {
        // Only one upgrade response is queued, so each test's server accepts a single WebSocket
        // connection.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            public void onMessage(WebSocket socket, String text) {
                sent.add(text);
                // Every frame is recorded, but only one containing trigger starts the reply loop;
                // the removal or unsubscribe frames sent at the end do not match it.
                if (!text.contains(trigger)) return;
                // the client's bus subscription starts on an io thread after the subscribe is sent: frames before it are not
                // delivered, as a live feed's first pushes may not be
                new Thread(() -> {
                    boolean open = true;
                    while (open) {
                        for (Object reply : replies) {
                            // send returns false once the socket is closing or closed, and &=
                            // keeps open false after any failed send, so the loop ends after the
                            // current round.
                            open &= reply instanceof ByteString ? socket.send((ByteString) reply) : socket.send((String) reply);
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }).start();
            }

            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the client's close with the normal-closure code 1000, so the closing
                // handshake completes.
                socket.close(1000, null);
            }
        }));
        server.start();
        return server.url("/ws").toString();
    }

    /**
     * Deflater in nowrap mode produces raw DEFLATE data without the zlib header or checksum; the
     * v2 pushes are sent in this form as binary frames.
     */
    private static ByteString rawDeflate(String text) {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
        return ByteString.of(out.toByteArray());
    }

    /**
     * Each callback is tied to host, which endAndExpect later passes to SubHelper.unsubscribe.
     */
    private <T> WsCallBack<T> record() {
        return new WsCallBack.SimpleWsCallBack<T>(host) {
            protected void onResp(T result) {
                pushes.add(result);
            }
        };
    }

    /**
     * Ends all subscriptions tied to host and waits until the client has sent the given message,
     * e.g. "removeChannel" for v2, before disconnecting.
     */
    private void endAndExpect(WsClient client, String message) throws Exception {
        SubHelper.unsubscribe(host);
        assertTrue(NetTestSupport.await(() -> sent.stream().anyMatch(s -> s.contains(message))));
        client.disconnect();
    }

    @Test
    public void v2AddChannelGetsItsInflatedPushesAndRemovesTheChannelAtTheEnd() throws Exception {
        // A template filled with base and last price; only the btc push matches the channel asked
        // for below.
        String push = "{\"product\":\"spot\",\"type\":\"ticker\",\"base\":\"%s\",\"quote\":\"usdt\",\"data\":{\"last\":\"%s\"}}";
        WsV2Client client = new WsV2Client(RuntimeEnvironment.getApplication(), serve("addChannel",
                rawDeflate(String.format(push, "eth", "9")), rawDeflate(String.format(push, "btc", "1"))));
        Map<String, Object> params = new HashMap<>();
        params.put("event", "addChannel");
        params.put("parameters", new WsBean("spot", "ticker", "btc", "usdt", null));

        // The test reads "last" straight from each delivered map, so a v2 push reaches the
        // callback as its data object.
        client.request(new TypeReference<Map<String, String>>() {
        }, params).subscribe(this.<Map<String, String>>record());

        // two rounds: eth's push went by before each of btc's
        assertTrue(NetTestSupport.await(() -> pushes.size() > 1));
        // Every delivered push has last "1", so no eth push got through.
        for (Object each : pushes) assertEquals("1", ((Map<?, ?>) each).get("last"));
        // The first frame the client sent is the addChannel message with the requested base.
        assertTrue(sent.get(0).contains("\"base\":\"btc\""));
        endAndExpect(client, "removeChannel");
    }

    @Test
    public void v3SubscribeMatchesTableAndContractAndSkipsFramesWithoutData() throws Exception {
        // The trigger keeps its quotes, so the client's later "unsubscribe" frame, where subscribe
        // follows un, does not start a second reply loop.
        WsV3Client client = new WsV3Client(RuntimeEnvironment.getApplication(), serve("\"subscribe\"",
                "{\"table\":\"perpetual/ticker\",\"action\":\"partial\",\"data\":[]}",
                "{\"table\":\"perpetual/ticker\",\"action\":\"update\",\"data\":[{\"contract\":\"ETH-SWAP\",\"last\":\"9\"}]}",
                "{\"table\":\"perpetual/ticker\",\"action\":\"update\",\"data\":[{\"contract\":\"BTC-SWAP\",\"last\":\"2\"}]}"));
        Map<String, Object> params = new HashMap<>();
        params.put("op", "subscribe");
        // args is a single string joining table and contract with a colon.
        params.put("args", "perpetual/ticker:BTC-SWAP");

        client.request(new TypeReference<WsSwapResp<List<Map<String, String>>>>() {
        }, params).subscribe(this.<WsSwapResp<List<Map<String, String>>>>record());

        // two rounds: the frame without data and ETH's went by before each of BTC's
        assertTrue(NetTestSupport.await(() -> pushes.size() > 1));
        for (Object push : pushes) {
            WsSwapResp<?> resp = (WsSwapResp<?>) push;
            // Only update frames with data for BTC-SWAP may arrive: the partial frame with empty
            // data and the ETH-SWAP update must both be dropped.
            assertEquals("update", resp.action);
            assertEquals("2", ((List<Map<?, ?>>) resp.data).get(0).get("last"));
        }
        endAndExpect(client, "\"unsubscribe\"");
    }
}
