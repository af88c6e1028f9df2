/*
 * Prepares the network layer for a test. It runs the core test setup, backs BizModule's config
 * with an in-memory map holding the three given URLs, builds a fresh ServiceManager through
 * reflection, and installs it as the singleton. It then sets that manager's HttpConfig directly.
 * Its init registers five named APIs on apiUrl, two WebSocket clients keyed by their URLs, and the
 * service interfaces bound to each. Requests send the current account's login token as
 * Authorization, and each API request passes response headers on to the token updater.
 */
package com.caltezo.biz.net;

import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.token.TokenHeaderUpdater;
import com.caltezo.core.net.NetTestSupport;
import com.caltezo.core.net.common.SessionStore;
import com.caltezo.core.net.ws.v2.WsV2Client;
import com.caltezo.core.net.ws.v3.WsV3Client;
import com.caltezo.core.store.KeyValueStore;
import com.caltezo.requests.ApiRequest;
import com.caltezo.requests.HttpConfig;
import com.caltezo.requests.ServiceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/**
 * A fresh ServiceManager whose config registers the app's services the way the app's
 * RequestsConfig does (not in the build yet), on hosts of this machine given by the test.
 */
public final class BizNetSupport {
    /**
     * Order matters: the core test setup and SessionStore come first, then the config store, and
     * the ServiceManager is replaced last.
     */
    public static void setUp(String apiUrl, String wsUrl, String wsV3Url) throws Exception {
        NetTestSupport.setUp();
        SessionStore.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, Object> values = new HashMap<>();
        values.put("KEY_OKEX_API_URL", apiUrl);
        values.put("KEY_OKEX_WS_URL", wsUrl);
        values.put("KEY_OKEX_WS_V3_URL", wsV3Url);
        BizModule.Companion.setMApp(RuntimeEnvironment.getApplication());
        // get casts whatever the map holds to the caller's type, and a key that was never put
        // returns null.
        BizModule.Companion.setMConfig(new KeyValueStore() {
            @SuppressWarnings("unchecked")
            public <T> T get(String key) {
                return (T) values.get(key);
            }

            public <T> void put(String key, T value) {
                values.put(key, value);
            }

            public boolean contains(String key) {
                return values.containsKey(key);
            }
        });
        // The constructor is private, so reflection is used to get a new, empty manager.
        Constructor<ServiceManager> constructor = ServiceManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ServiceManager manager = constructor.newInstance();
        // Replaces the instance held by the nested InstanceHolder, so code reading it gets this
        // manager rather than one left over from an earlier test.
        Field instance = Class.forName("com.caltezo.requests.ServiceManager$InstanceHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, manager);
        // The config is written into the private field directly, so the HttpConfig below is used
        // for this manager.
        Field config = ServiceManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(manager, new HttpConfig() {
            public void init() {
                // All five API names share apiUrl. Each Api's getUrl returns its name, which ties
                // the name to its registration.
                for (String name : new String[]{"okex", "spot_api", "swap_api", "brokers_api", "coinall_api"}) {
                    ServiceManager.register(new Api(name, apiUrl));
                }
                ServiceManager.registerServiceName(ApiService.class, "okex");
                ServiceManager.registerServiceName(SpotApiService.class, "spot_api");
                ServiceManager.registerServiceName(SwapApiService.class, "swap_api");
                ServiceManager.registerServiceName(BrokersApiService.class, "brokers_api");
                ServiceManager.registerServiceName(CoinAllApiService.class, "coinall_api");
                // Each WebSocket client is registered under its own URL, and its service interface
                // is bound to that same URL.
                ServiceManager.registerWsRequest(wsUrl, new WsV2Client(RuntimeEnvironment.getApplication(), wsUrl));
                ServiceManager.registerWsServiceName(WsService2.class, wsUrl);
                ServiceManager.registerWsRequest(wsV3Url, new WsV3Client(RuntimeEnvironment.getApplication(), wsV3Url));
                ServiceManager.registerWsServiceName(WsService3.class, wsV3Url);
            }

            /** The session token goes out as Authorization, as the app's RequestsConfig sends it. */
            public Map<String, String> getHeaders() {
                // Reads the token on every call. Precondition: AccountManager must return a
                // current account, because it is dereferenced without a check.
                String token = AccountManager.getInstance().getCurrentAccount().getLoginToken();
                if (token != null) {
                    headers.put("Authorization", token);
                } else {
                    // Clears the header when there is no token, so a token from an earlier call is
                    // not sent again.
                    headers.remove("Authorization");
                }
                // headers is HttpConfig's inherited map, modified above before the base method
                // returns it.
                return super.getHeaders();
            }

            public OkHttpClient createClient() {
                // A 1-second read timeout keeps a request to an unanswering local server from
                // holding up the test.
                return new OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build();
            }

            public OkHttpClient createSecondaryClient() {
                return new OkHttpClient();
            }
        });
    }

    /** The app's API requests: a name, a base URL, and the token refresh from the response headers. */
    private static final class Api extends ApiRequest {
        private final String name;
        private final String baseUrl;

        Api(String name, String baseUrl) {
            this.name = name;
            this.baseUrl = baseUrl;
        }

        public String getUrl() {
            return name;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        protected Map<String, String> getHeaders() {
            // Returns a new empty map on every call, so this request adds no headers of its own.
            return new HashMap<>();
        }

        public void onResponseHeaders(Headers headers) {
            super.onResponseHeaders(headers);
            // Runs after the base handling, so the token updater sees the same headers the base
            // class processed.
            TokenHeaderUpdater.INSTANCE.syncToken(headers);
        }
    }
}
