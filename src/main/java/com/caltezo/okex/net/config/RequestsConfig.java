/*
 * Configures HTTP and socket networking on top of HttpConfig. It registers the API configs, maps
 * service interfaces to their names, builds the OkHttp clients and keeps request headers in the
 * inherited headers map. getHeaders refreshes the Authorization header from the session or the
 * current account on every call. When the KEY_SUPPORT_DYNAMIC_EXCHANGE setting is on, the object
 * also listens for broker changes. Each change rewrites the BrokerDomain header and several URL
 * settings, then rebuilds both socket clients from the updated settings. In that mode, and on
 * devices flagged with requests_dev_device, both clients get their TLS setup from configSsl.
 */
package com.caltezo.okex.net.config;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.common.BrokerManager;
import com.caltezo.biz.common.UserAgent;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.BrokersApiService;
import com.caltezo.biz.net.CoinAllApiService;
import com.caltezo.biz.net.SpotApiService;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.common.CommonNetworkInterceptor;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.core.net.common.SessionStore;
import com.caltezo.core.net.ws.v2.WsV2Client;
import com.caltezo.core.net.ws.v3.WsV3Client;
import com.caltezo.core.util.SPUtils;
import com.caltezo.im.net.IMApiService;
import com.caltezo.im.net.ImApiConfig;
import com.caltezo.kyc.net.BigTradingVerifyApiService;
import com.caltezo.kyc.net.KycApiService;
import com.caltezo.kyc.net.KycRequests;
import com.caltezo.okex.api.BrokersApi;
import com.caltezo.okex.api.CoinallApi;
import com.caltezo.okex.api.OkexApi;
import com.caltezo.okex.api.SpotApi;
import com.caltezo.okex.api.SwapApi;
import com.caltezo.core.app.CoreApplication;
import com.caltezo.otc.b2c.net.OtcApiService;
import com.caltezo.otc.b2c.net.OtcRequestConfig;
import com.caltezo.otc.b2c.net.OtcWsService;
import com.caltezo.otc.c2c.net.C2CApiService;
import com.caltezo.requests.HttpConfig;
import com.caltezo.requests.ServiceManager;
import com.caltezo.requests.dns.CachingDns;
import com.caltezo.requests.LoggingInterceptor;
import com.caltezo.rxutils.RxBus;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * okex服务配置类
 */
public class RequestsConfig extends HttpConfig implements BrokerManager.BrokerChangeListener {

    public RequestsConfig() {
        // Headers put here stay in the shared map and are returned by every getHeaders call.
        headers.put("User-Agent", UserAgent.getUserAgent());
        Boolean supportDynamicExchange = ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false);
        if (supportDynamicExchange) {
            // This object is added as a broker listener only when dynamic exchange is on.
            BrokerManager.INSTANCE.addListener(this, true);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The session token is preferred; the current account's login token is the fallback when
        // it is empty.
        String token = SessionStore.get("");
        if (TextUtils.isEmpty(token)) {
            AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
            if (account != null) {
                token = account.getLoginToken();
            }
        }
        // The header is removed when no token exists, so a token from an earlier call does not
        // linger in the shared map after logout.
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        } else {
            headers.remove("Authorization");
        }
        return super.getHeaders();
    }

    @Override
    public void init() {
        String domainUrl = (String) ConfigKt.require("KEY_OKEX_API_URL");
        Boolean supportDynamicExchange = ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false);

        // The API configs are registered first, and the service interfaces are then mapped to
        // names below.
        ServiceManager.register(new OkexApi());
        ServiceManager.register(new SpotApi());
        ServiceManager.register(new SwapApi());
        ServiceManager.register(new OtcRequestConfig());
        ServiceManager.register(new KycRequests());
        ServiceManager.register(new ImApiConfig());
        if (supportDynamicExchange) {
            ServiceManager.register(new BrokersApi());
            ServiceManager.register(new CoinallApi());
            // 更新Broker域名
            BrokerInfo brokerInfo = BrokerManager.INSTANCE.getSelectedBroker();
            // The selected broker sets BrokerDomain at startup; a null broker or empty domain
            // leaves the headers unchanged.
            updateBrokerHost(brokerInfo);
        }

        ServiceManager.registerServiceName(ApiService.class, "okex");
        ServiceManager.registerServiceName(SpotApiService.class, "spot_api");
        ServiceManager.registerServiceName(SwapApiService.class, "swap_api");
        // The OTC and C2C services share one request name, as do the KYC and large-trade
        // verification services below.
        ServiceManager.registerServiceName(OtcApiService.class, OtcRequestConfig.Companion.getRequest());
        ServiceManager.registerServiceName(C2CApiService.class, OtcRequestConfig.Companion.getRequest());
        ServiceManager.registerServiceName(KycApiService.class, KycRequests.Companion.getRequest());
        ServiceManager.registerServiceName(IMApiService.class, ImApiConfig.Companion.getPrefix());

        ServiceManager.registerServiceName(BigTradingVerifyApiService.class, KycRequests.Companion.getRequest());
        if (supportDynamicExchange) {
            ServiceManager.registerServiceName(BrokersApiService.class, "brokers_api");
            ServiceManager.registerServiceName(CoinAllApiService.class, "coinall_api");
        }

        // The socket clients are rebuilt on every init call, which drops any existing connections.
        configWsClient();

        // The initialized flag makes ev_request_inited fire only on the first init, even if init
        // runs again.
        if (!WsSessionManager.isInitialized()) {
            WsSessionManager.markInitialized();
            RxBus.post("ev_request_inited");
        }
        Log.i("okex", "OKExRequestsConfig-->END initRequests-->");
    }

    /**
     * 配置Ws客户端
     */
    private void configWsClient() {
        // Both URLs are read from settings at call time, so values that configBroker writes take
        // effect on the next call.
        String wsBaseUrl = (String) ConfigKt.require("KEY_OKEX_WS_URL");
        String wsV3Url = (String) ConfigKt.require("KEY_OKEX_WS_V3_URL");

        Log.e("okex", "OKExRequestsConfig-->configWsClient:" + wsBaseUrl);
        Log.e("okex", "OKExRequestsConfig-->configWsClient:" + wsV3Url);
        // Existing socket connections are closed and released, and services are cleared, before
        // new clients are registered. This lets the method run again after each broker change.
        ServiceManager.getInstance().disconnectAll();
        ServiceManager.getInstance().releaseAll();
        ServiceManager.getInstance().clearServices();
        // Each client is keyed by its URL, and service interfaces are mapped to that URL;
        // WsService2 and OtcWsService share the v2 client.
        ServiceManager.registerWsRequest(wsBaseUrl, new WsV2Client(CoreApplication.Companion.getAppContext(), wsBaseUrl));
        ServiceManager.registerWsServiceName(WsService2.class, wsBaseUrl);
        ServiceManager.registerWsServiceName(OtcWsService.class, wsBaseUrl);

        ServiceManager.registerWsRequest(wsV3Url, new WsV3Client(CoreApplication.Companion.getAppContext(), wsV3Url));
        ServiceManager.registerWsServiceName(WsService3.class, wsV3Url);
    }

    //===========================BrokerChangeListener start============================================
    @Override
    public void onBrokerChanged2(BrokerInfo brokerInfo) {
        // Broker改变了，需要重新设置Broker
        Log.i("okex", "OKExRequestsConfig-->onBrokerChanged()");
        Log.i("okex", "broker:" + JSON.toJSONString(brokerInfo));
        // configBroker must write the new socket URLs before configWsClient reads them, so this
        // order matters.
        updateBrokerHost(brokerInfo);
        configBroker(brokerInfo);
        configWsClient();
    }

    /**
     * Copies the broker's URLs into settings. encodeBrokerId reads the present KEY_OKEX_WS_URL and
     * rewrites it, so that key must already hold a URL.
     */
    public static void configBroker(BrokerInfo brokerInfo) {
        String domainUrl = brokerInfo.getDomainUrl();
        Log.e("okex", "configBroker domainUrl = " + domainUrl);
        ConfigKt.set("KEY_OKEX_REFER_URL", domainUrl);
        ConfigKt.set("KEY_SERVICE_TERMS_URL", brokerInfo.getServiceTermsUrl());
        ConfigKt.set("KEY_RISK_DISCLOSURES_URL", brokerInfo.getDisclaimerUrl());
        ConfigKt.set("KEY_PRIVACY_POLICY_URL", brokerInfo.getPrivacyPolicyUrl());
        ConfigKt.set("KEY_OKEX_WS_URL", encodeBrokerId(brokerInfo.getBrokerId()));
        // the v3 feed host that goes with a broker change is a setting (okex.properties), not a fixed test host
        ConfigKt.set("KEY_OKEX_WS_V3_URL", ConfigKt.require("KEY_BROKER_WS_V3_URL"));
    }

    private void updateBrokerHost(BrokerInfo brokerInfo) {
        if (brokerInfo == null || TextUtils.isEmpty(brokerInfo.getDomainUrl())) {
            return;
        }

        // The old header is removed before parsing, so a malformed domain leaves no BrokerDomain
        // header at all.
        headers.remove("BrokerDomain");
        try {
            URL url = new URL(brokerInfo.getDomainUrl());
            // Only the host goes into the header; a domain URL with a path and port yields just
            // its host name.
            headers.put("BrokerDomain", url.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private static String encodeBrokerId(int brokerId) {
        String brokerIdStr = String.valueOf(brokerId);
        try {
            // Base64 without padding or line breaks is used: broker id 7, as the text "7", becomes
            // "Nw". If UTF-8 is reported as unsupported, the plain decimal id stays.
            byte[] brokerIdBytes = Base64.encode(brokerIdStr.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP);
            brokerIdStr = new String(brokerIdBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = (String) ConfigKt.require("KEY_OKEX_WS_URL");
        // An existing brokerId parameter has its value replaced in place: for id 7,
        // brokerId=old&lang=en becomes brokerId=Nw&lang=en. Without one, the parameter is appended
        // after a question mark. Replacing the value keeps repeated broker changes from stacking
        // parameters.
        if (url.contains("brokerId=")) {
            url = url.replaceAll("(brokerId=[^&]*)", "brokerId=" + brokerIdStr);
        } else {
            url = url + "?brokerId=" + brokerIdStr;
        }
        return url;
    }
    //===========================BrokerChangeListener end==============================================

    private void configSsl(OkHttpClient.Builder builder) {
        Boolean supportDynamicExchange = ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false);
        // The TLS setup applies only in dynamic-exchange mode or when the requests_dev_device
        // preference is true; otherwise the builder keeps OkHttp's defaults.
        boolean isDevEnv = supportDynamicExchange || SPUtils.getBoolean("requests_dev_device", false);
        if (isDevEnv) {
            try {
                // Use the platform's default trust manager to validate certificate chains
                final TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager defaultTrustManager = null;
                // The first X509 trust manager found is used; OkHttp needs that type alongside the
                // socket factory.
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                // If none is found, the builder is left unchanged.
                if (defaultTrustManager == null) {
                    return;
                }

                // Install the default trust manager
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{defaultTrustManager}, new java.security.SecureRandom());
                // Create an ssl socket factory with the default trust manager
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.sslSocketFactory(sslSocketFactory, defaultTrustManager);
            } catch (Exception e) {
                // Any failure is logged and leaves the builder with its defaults.
                e.printStackTrace();
            }
        }
    }

    @Override
    public OkHttpClient createClient() {
        // Client for regular API calls, with 15-second connect and read timeouts, retries on
        // connection failure and DNS lookups through CachingDns.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .dns(new CachingDns());
        // The logging interceptor is an application interceptor and sees each call once. The
        // common interceptor is a network interceptor and runs for every network request,
        // including redirects and retries.
        builder.addInterceptor(new LoggingInterceptor(ServiceManager.getLogger()));
        builder.addNetworkInterceptor(new CommonNetworkInterceptor());

        configSsl(builder);
        return builder.build();
    }

    @Override
    public OkHttpClient createSecondaryClient() {
        // A read timeout of 0 disables it, so idle long-lived connections are not cut. The
        // 10-second ping keeps them active and detects dead ones, and failed connects are not
        // retried.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)  // 连接超时时间
                .pingInterval(10, TimeUnit.SECONDS)  // 心跳/发送ping包时间间隔
                .retryOnConnectionFailure(false);
        builder.addNetworkInterceptor(new CommonNetworkInterceptor());

        configSsl(builder);
        return builder.build();
    }

}
