/*
 * Checks how HttpCallback turns server answers and errors into onResponse and onFail calls.
 * Requests go through RequestBuilder to a MockWebServer that replies with one queued body each
 * time. fastjson decodes each reply into a BaseResp holding a map of strings to integers, and
 * Recorder keeps whichever of the response or the HttpException arrives. The error mapping is also
 * driven directly by calling onError with chosen throwables, without any request.
 */
package com.caltezo.core.net.http;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.R;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    private final MockWebServer server = new MockWebServer();

    static class Recorder extends HttpCallback<BaseResp<Map<String, Integer>>> {
        BaseResp<Map<String, Integer>> resp;
        HttpException fail;

        Recorder() {
            super(new Object());
        }

        public boolean onResponse(BaseResp<Map<String, Integer>> r) {
            resp = r;
            return true;
        }

        public boolean onFail(HttpException e) {
            fail = e;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        NetTestSupport.setUp();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues the body as the next reply, sends /v2/list with size=10 through RequestBuilder, and
     * returns the Recorder once either callback has fired.
     */
    private Recorder get(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        String base = server.url("/").toString();
        ApiRequest api = new ApiRequest() {
            public String getUrl() {
                return "test";
            }

            public String getBaseUrl() {
                return base.substring(0, base.length() - 1);
            }

            protected Map<String, String> getHeaders() {
                return null;
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("size", 10);
        Recorder callback = new Recorder();
        RequestBuilder.create(api).setUrl("/v2/list").setMethod(2)
                .observe(new TypeReference<BaseResp<Map<String, Integer>>>() {
                }, null, params).subscribe(callback);
        assertTrue(NetTestSupport.await(() -> callback.resp != null || callback.fail != null));
        // takeRequest returns the oldest recorded request; each get queues and sends exactly one,
        // so a second get in the same test reads its own request. The path shows that the params
        // are sent as a query string.
        assertEquals("/v2/list?size=10", server.takeRequest().getPath());
        return callback;
    }

    @Test
    public void serverResultReachesOnResponse() throws Exception {
        // Code 0 with a data object passes isSucceedAndDataValid, and "n" decodes to the integer
        // 3.
        Recorder callback = get("{\"code\":0,\"msg\":\"\",\"data\":{\"n\":3}}");
        assertTrue(callback.resp.isSucceedAndDataValid());
        assertEquals(Integer.valueOf(3), callback.resp.data.get("n"));

        // A non-zero code still reaches onResponse, not onFail, and isSucceed is false for it.
        Recorder refused = get("{\"code\":30001,\"msg\":\"denied\"}");
        assertEquals(30001, refused.resp.code);
        assertTrue(!refused.resp.isSucceed());
    }

    @Test
    public void failuresMapToErrorCodes() throws Exception {
        // A body that is not JSON fails decoding and maps to ERROR_JSON.
        assertEquals(HttpException.ERROR_JSON, get("<html>busy</html>").fail.getErrCode());

        Recorder timeout = new Recorder();
        // onError is called directly, without a request: a SocketTimeoutException maps to
        // ERROR_NET of TYPE_COMMON and shows the net_connect_timeout toast.
        timeout.onError(new SocketTimeoutException());
        assertEquals(HttpException.ERROR_NET, timeout.fail.getErrCode());
        assertEquals(HttpException.TYPE_COMMON, timeout.fail.getErrType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_connect_timeout),
                ShadowToast.getTextOfLatestToast());

        Recorder other = new Recorder();
        // An unrelated exception such as IllegalStateException maps to ERROR_COMMON.
        other.onError(new IllegalStateException());
        assertEquals(HttpException.ERROR_COMMON, other.fail.getErrCode());

        // An HttpException given to onError must reach onFail as the very same instance.
        HttpException api = HttpException.createApiException("denied", 30001);
        Recorder passthrough = new Recorder();
        passthrough.onError(api);
        assertSame(api, passthrough.fail);
    }
}
