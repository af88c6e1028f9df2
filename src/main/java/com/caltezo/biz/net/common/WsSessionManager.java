/*
 * Keeps the app's WebSocket login in step with the signed-in account. init sets up the session
 * store and the network receiver, then listens on the event bus. A socket-open, login or
 * account-change event sends the current token over both socket services, and a logout event sends
 * a logout over the default socket. The open/login handler does nothing until markInitialized has
 * been called, so init can run first while socket logins wait for that flag. createService picks
 * the endpoint that each service class is built against.
 */
package com.caltezo.biz.net.common;

import android.app.Application;
import android.text.TextUtils;

import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.core.net.common.SessionStore;
import com.caltezo.requests.NetworkReceiver;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.RxBus;

/**
 * 维护WebSocket客户端登录状态
 */

public class WsSessionManager {

    /**
     * Set only by markInitialized and never reset in this class; the open/login/change handler
     * returns early while it is false.
     */
    private static boolean initialized = false;

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化网络模块并监听账户事件
     */
    public static void init() {

        Application app = BizModule.Companion.getApplication();
        SessionStore.getInstance().init(app);
        NetworkReceiver.register(app);

        // WS发送消息的回调
        final WsCallBack callBack = new WsCallBack.SimpleWsCallBack<Void>(app) {
            // Replies to login and logout on the default socket are ignored, because this onResp
            // is empty.
            @Override
            public void onResp(Void wsResp) {

            }
        };

        // Same empty handling for the reply to the V3 socket's login.
        final WsCallBack swapCallBack = new WsCallBack.SimpleWsCallBack<Void>(app) {
            @Override
            public void onResp(Void data) {

            }
        };

        // 处理WS状态变化
        RxBus.observe("ev_ws_open_v2", "ev_account_login", "ev_account_change").subscribe(new RxBus.EventCallback<String>(app) {
            @Override
            public void onEvent(String event) {
                // The guards run in order: the init flag, then a current account with a token,
                // then an open V3 socket. If any guard fails, the event is dropped with no retry,
                // so a later open event has to trigger the login.
                if (!isInitialized()) {
                    return;
                }
                AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
                if (account == null) return;
                if (TextUtils.isEmpty(account.getLoginToken())) return;

                WsService2 service = createService(WsService2.class);
                WsService3 service3 = createService(WsService3.class);
                if (service3 == null || !service3.isOpen()) return;
                // On login or account change, if the previous account had a token, that token is
                // logged out on the default socket. All connections are then dropped and reopened
                // before the new token is sent below.
                if (event.equals("ev_account_login") || event.equals("ev_account_change")) {
                    if (!TextUtils.isEmpty(AccountManager.getInstance().getPreviousAccount().getLoginToken())) {
                        service.wsLogout(new LoginWsBean(AccountManager.getInstance().getPreviousAccount().getLoginToken()))
                                .subscribe(callBack);
                        disconnectAll();
                        connectAll();
                    }
                }
                // Login goes to both sockets: the default one gets a LoginWsBean, and the V3 one
                // gets the raw token string.
                if (AccountManager.getInstance().isLoggedIn()) {
                    service.wsLogin(new LoginWsBean(account.getLoginToken())).subscribe(callBack);
                    service3.wsLogin(account.getLoginToken()).subscribe(swapCallBack);
                }
            }
        });

        // 处理退出登录事件
        RxBus.observe("ev_account_logout").subscribe(new RxBus.EventCallback<String>(app) {
            @Override
            public void onEvent(String s) {
                // Only the default socket's open state is checked here. The logout uses the token
                // of whichever account is still current when the event arrives.
                AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
                WsService2 service = createService(WsService2.class);
                if (account == null || TextUtils.isEmpty(account.getLoginToken()) || service == null || !service.isOpen()) {
                    return;
                }
                service.wsLogout(new LoginWsBean(account.getLoginToken()))
                        .subscribe(callBack);
            }
        });
    }

    // WsService3 使用V3地址, 其余WS服务使用默认地址
    public static <T> T createService(Class<T> serviceClass) {
        // ApiService and SwapApiService are fetched with plain getService and no URL. Example:
        // createService(WsService3.class) resolves the V3 URL key through ConfigKt.require and
        // asks ServiceManager for the service under that name, while WsService2 takes the final
        // branch with the default WS URL key.
        if (serviceClass == ApiService.class) {
            return ServiceManager.getService(serviceClass);
        } else if (serviceClass == SwapApiService.class) {
            return ServiceManager.getService(serviceClass);
        } else if (serviceClass == WsService3.class) {
            return ServiceManager.getServiceByName(serviceClass, (String) ConfigKt.require("KEY_OKEX_WS_V3_URL"));
        } else {
            return ServiceManager.getServiceByName(serviceClass, (String) ConfigKt.require("KEY_OKEX_WS_URL"));
        }
    }

    /**
     * Delegates to the ServiceManager singleton, which owns every socket connection.
     */
    public static void connectAll() {
        ServiceManager.getInstance().connectAll();
    }

    // 断开所有连接
    public static void disconnectAll() {
        ServiceManager.getInstance().disconnectAll();
    }
}
