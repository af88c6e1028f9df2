package com.caltezo.biz.net;

import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.biz.net.token.ExpiredTokenHandler;
import com.caltezo.biz.net.token.TokenAwareHttpCallback;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.requests.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Each HTTP service through ServiceManager, its proxy and RequestBuilder against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesRoundTripTest {
    private final MockWebServer server = new MockWebServer();
    private final MockWebServer sockets = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        String ws = sockets.url("/ws").toString().replace("http", "ws");
        BizNetSupport.setUp(server.url("").toString().replaceAll("/$", ""), ws, ws + "/v3");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        sockets.shutdown();
    }

    private <T> T call(Flowable<BaseResp<T>> flowable, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        AtomicReference<BaseResp<T>> result = new AtomicReference<>();
        flowable.subscribe(resp -> result.set(resp), Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> result.get() != null));
        return result.get().data;
    }

    private String path() throws InterruptedException {
        return server.takeRequest().getPath();
    }

    @Test
    public void everyServiceSendsItsPathAndGetsTheEnvelopeData() throws Exception {
        LoginResp.UserInfo info = call(ServiceManager.getService(ApiService.class).loadUserInfo(),
                "{\"code\":0,\"data\":{\"email\":\"a@b.c\",\"userLevel\":2}}");
        assertEquals("a@b.c", info.email);
        assertEquals("/v3/users/mobile/security/user-info", path());

        assertEquals("btc_usdt", call(ServiceManager.getService(SpotApiService.class).loadCoinPairs(),
                "{\"code\":0,\"data\":[{\"symbol\":\"btc_usdt\",\"productId\":7,\"online\":1}]}").get(0).symbol);
        assertEquals("/v2/spot/markets/products", path());

        assertEquals(2, call(ServiceManager.getService(SwapApiService.class).swapLoadFutureUserInfo(),
                "{\"code\":0,\"data\":{\"tradeUnit\":2}}").getTradeUnit());
        assertEquals("/v2/perpetual/user/settings", path());

        assertEquals(1, call(ServiceManager.getService(BrokersApiService.class).brokerList(),
                "{\"code\":0,\"data\":[{\"brokerId\":3}]}").size());
        assertEquals("/v3/users/mobile/broker/list", path());

        assertNotNull(call(ServiceManager.getService(CoinAllApiService.class).requestHomeCommon(),
                "{\"code\":0,\"data\":{}}"));
        assertEquals("/v2/support/home/mobile", path());
    }

    @Test
    public void aTimeoutReachesOnFail() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        AtomicReference<HttpException> failure = new AtomicReference<>();
        ServiceManager.getService(ApiService.class).loadUserInfo()
                .subscribe(new HttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                    public boolean onResponse(BaseResp<LoginResp.UserInfo> resp) {
                        return false;
                    }

                    public boolean onFail(HttpException e) {
                        failure.set(e);
                        return true;
                    }
                });
        assertTrue(NetTestSupport.await(() -> failure.get() != null));
    }

    @Test
    public void aNewTokenHeaderIsStoredAndCode800LogsOut() throws Exception {
        LoginBean.LoginResp login = new LoginBean.LoginResp();
        login.token = "t1";
        AccountManager.getInstance().login("ann", login, new LoginResp.UserInfo());

        server.enqueue(new MockResponse().addHeader("x-ok-token", "t2").setBody("{\"code\":0,\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":800,\"msg\":\"expired\"}"));
        AtomicReference<Boolean> expired = new AtomicReference<>();
        WsSessionManager.createService(ApiService.class).loadUserInfo()
                .subscribe(resp -> expired.set(false), Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> expired.get() != null));
        assertEquals("t2", AccountManager.getInstance().getCurrentAccount().getLoginToken());

        ServiceManager.getService(ApiService.class).loadUserInfo().subscribe(
                new TokenAwareHttpCallback<BaseResp<LoginResp.UserInfo>>(this, new ExpiredTokenHandler(false, false, false, null)) {
                    public boolean onResponse(BaseResp<LoginResp.UserInfo> resp) {
                        expired.set(super.onResponse(resp));
                        return true;
                    }
                });
        assertTrue(NetTestSupport.await(() -> expired.get()));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
