/*
 * Runs the HTTP service interfaces that ServiceManager hands out against a local ExchangeServer
 * under Robolectric, and checks that each call comes back as a decoded BaseResp. Each test starts
 * a fresh server and passes its HTTP and WebSocket URLs to BizNetSupport before it requests any
 * service, and AppModules stops the server afterwards. The call helper turns a Flowable into a
 * waited-for result by polling the main looper through NetTestSupport.await. signUp registers an
 * account and logs it into AccountManager, so tests that read the current account call it first.
 * The timeout test points the HTTP base URL at a MockWebServer that never replies.
 */
package com.caltezo.biz.net;

import com.caltezo.biz.bean.common.EmailRegistReq;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.token.ExpiredTokenHandler;
import com.caltezo.biz.net.token.TokenAwareHttpCallback;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.exchange.stub.ExchangeServer;
import com.caltezo.okex.AppModules;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Each HTTP service through ServiceManager, its proxy and RequestBuilder against the exchange stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesRoundTripTest {
    private ExchangeServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system pick a free port, so repeated runs do not collide on a
        // fixed one.
        server = new ExchangeServer().start(0);
        BizNetSupport.setUp(server.getHttpUrl().replaceAll("/$", ""), server.getWsV2Url(), server.getWsV3Url());
    }

    @After
    public void tearDown() throws Exception {
        AppModules.INSTANCE.stop(server);
    }

    /**
     * Each emitted response overwrites the reference, and an error is only printed, so a failed
     * request shows up as the assertTrue below failing after await gives up, not as the original
     * exception.
     */
    private static <T> BaseResp<T> call(Flowable<BaseResp<T>> flowable) throws Exception {
        AtomicReference<BaseResp<T>> result = new AtomicReference<>();
        flowable.subscribe(result::set, Throwable::printStackTrace);
        assertTrue(NetTestSupport.await(() -> result.get() != null));
        return result.get();
    }

    /**
     * Registers a fixed e-mail account through emailRegist and gives the returned login data to
     * AccountManager with an empty UserInfo, so a current account with a token exists for the
     * calls that follow.
     */
    private static void signUp() throws Exception {
        EmailRegistReq req = new EmailRegistReq();
        req.loginName = "ann@example.org";
        req.password = "secret1";
        req.passwordHash = "secret1";
        req.validateCode = "123456";
        // The login name is passed both as the first argument and inside the request body.
        LoginBean.LoginResp login = call(ServiceManager.getService(ApiService.class).emailRegist(req.loginName, req)).data;
        AccountManager.getInstance().login(req.loginName, login, new LoginResp.UserInfo());
    }

    @Test
    public void everyServiceMakesItsRoundTrip() throws Exception {
        signUp();
        // The e-mail returned must be the one used at sign-up, which ties the request to the
        // signed-up account.
        assertEquals("ann@example.org", call(ServiceManager.getService(ApiService.class).loadUserInfo()).data.email);
        assertTrue(call(ServiceManager.getService(SpotApiService.class).loadCoinPairs()).data.stream()
                .anyMatch(pair -> "btc_usdt".equals(pair.symbol)));
        // For the services whose payloads are not inspected, code 0 is taken as the sign of a
        // completed round trip.
        assertEquals(0, call(ServiceManager.getService(SwapApiService.class).swapLoadFutureUserInfo()).code);
        assertEquals(0, call(ServiceManager.getService(BrokersApiService.class).brokerList()).code);
        assertEquals(0, call(ServiceManager.getService(CoinAllApiService.class).requestHomeCommon()).code);
    }

    @Test
    public void eachAnswerRefreshesTheTokenAndAnExpiredOneLogsOut() throws Exception {
        signUp();
        // The token stored at sign-up, kept so it can be compared with the one held after the next
        // answer.
        String first = AccountManager.getInstance().getCurrentAccount().getLoginToken();
        call(ServiceManager.getService(ApiService.class).loadUserInfo());
        // A successful answer replaces the stored token, so the token after loadUserInfo must
        // differ from the first one.
        assertNotEquals(first, AccountManager.getInstance().getCurrentAccount().getLoginToken());

        server.expireTokens();
        AtomicReference<Boolean> expired = new AtomicReference<>();
        ServiceManager.getService(ApiService.class).loadUserInfo().subscribe(
                new TokenAwareHttpCallback<BaseResp<LoginResp.UserInfo>>(this, new ExpiredTokenHandler(false, false, false, null)) {
                    public boolean onResponse(BaseResp<LoginResp.UserInfo> resp) {
                        expired.set(super.onResponse(resp));
                        return true;
                    }
                });
        assertTrue(NetTestSupport.await(() -> expired.get() != null));
        // The superclass returned true for the expired answer, and the account is no longer logged
        // in afterwards.
        assertTrue(expired.get());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aTimeoutReachesOnFail() throws Exception {
        // This server accepts the connection but never answers, so the call can only end through
        // the client's own timeout.
        MockWebServer silent = new MockWebServer();
        silent.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        silent.start();
        // Only the HTTP base URL is moved to the silent server; the WebSocket URLs stay on the
        // ExchangeServer.
        BizNetSupport.setUp(silent.url("").toString().replaceAll("/$", ""), server.getWsV2Url(), server.getWsV3Url());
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
        // Passes only once onFail has received an HttpException.
        assertTrue(NetTestSupport.await(() -> failure.get() != null));
        // The silent server is shut down here, while the ExchangeServer is stopped in tearDown.
        silent.shutdown();
    }
}
