/*
 * Keeps the process-wide registry that turns service interfaces into proxies, for both HTTP and
 * WebSocket. ApiRequest and WsClient objects are registered by URL, and interface classes are
 * mapped to URLs. A lookup goes from class to URL to request, then loads the class named after the
 * interface's simple name plus "Proxy" and caches the instance. The HttpConfig comes from
 * RequestFactory when the singleton is built, and the OkHttp clients are made from it on first
 * use. Registration must come before lookup, or getService and getWsService throw
 * IllegalStateException.
 */
package com.caltezo.requests;

import com.caltezo.requests.ws.WsClient;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ServiceManager {

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call; the constructor fetches the config through
         * RequestFactory.
         */
        private static ServiceManager INSTANCE = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HttpConfig config;

    /**
     * Keyed "<SimpleName>_<url>", e.g. "OrderService_/orders", so interfaces in different packages
     * with the same simple name and URL share an entry. Whether this cache and the WebSocket cache
     * are empty decides whether lookups run config.init.
     */
    private Map<String, Object> serviceCache = new LinkedHashMap<>(8);

    /**
     * A later register with the same getUrl replaces the earlier request.
     */
    private Map<String, ApiRequest> apiRequests = new HashMap<>();

    private Map<Class, String> serviceNames = new HashMap<>();

    private Map<String, Object> wsServiceCache = new LinkedHashMap<>(8);

    private Map<String, WsClient> wsRequests = new HashMap<>();

    private Map<Class, String> wsServiceNames = new HashMap<>();

    private LogCollector logger;

    private OkHttpClient client;
    private OkHttpClient secondaryClient;

    private ServiceManager() {
        initConfig();
        logger = new LogCollector();
    }

    /**
     * Throws when RequestFactory returned null.
     */
    public static HttpConfig getConfig() {
        if(getInstance().config == null) {
            throw new IllegalStateException("is javassist not work?");
        }
        return getInstance().config;
    }

    public static LogCollector getLogger(){
        return getInstance().logger;
    }

    public static void register(ApiRequest request) {
        getInstance().apiRequests.put(request.getUrl(), request);
    }

    public static void registerServiceName(Class clz, String url) {
        getInstance().serviceNames.put(clz, url);
    }

    public static <T> T getService(Class<T> clz) {
        ServiceManager manager = getInstance();

        // init() runs before the lookup while no service of either kind exists yet. init() also
        // replaces the WebSocket clients, so it must not run again once sockets are in use.
        if(manager.serviceCache.isEmpty() && manager.wsServiceCache.isEmpty()) {
            // init is called on the field directly, so a null config fails here with
            // NullPointerException rather than getConfig's message.
            manager.config.init();
        }

        // Both steps must succeed; a class whose URL has no registered ApiRequest also throws.
        if(manager.serviceNames.containsKey(clz)) {
            String url = manager.serviceNames.get(clz);
            if(manager.apiRequests.containsKey(url)) {
                return manager.getOrCreateService(clz, manager.apiRequests.get(url));
            }
        }

        throw new IllegalStateException("can not find service");
    }

    public static void registerWsRequest(String url, WsClient client) {
        getInstance().wsRequests.put(url, client);
    }

    public static void registerWsServiceName(Class clz, String url) {
        getInstance().wsServiceNames.put(clz, url);
    }

    private static WsClient getWsRequest(String url) {
        return getInstance().wsRequests.get(url);
    }

    public static <T> T getWsService(Class<T> clz) {
        ServiceManager manager = getInstance();

        // init also runs again whenever no WsClient is registered, including after releaseAll has
        // cleared them.
        if(manager.wsRequests.isEmpty() || (manager.serviceCache.isEmpty() && manager.wsServiceCache.isEmpty())) {
            manager.config.init();
        }

        if(manager.wsServiceNames.containsKey(clz)) {
            String url = manager.wsServiceNames.get(clz);
            // A URL with no registered WsClient makes getWsRequest return null, and building the
            // cache key then throws NullPointerException.
            return getInstance().getOrCreateWsService(clz, getWsRequest(url));
        }

        throw new IllegalStateException("can not find service");
    }

    /**
     * Skips the class-to-URL map and picks the WsClient by URL, so it only yields WebSocket
     * proxies; the class still names the proxy.
     */
    public static <T> T getServiceByName(Class<T> clz, String url) {
        ServiceManager manager = getInstance();

        if(manager.wsRequests.isEmpty() || (manager.serviceCache.isEmpty() && manager.wsServiceCache.isEmpty())) {
            manager.config.init();
        }

        return getInstance().getOrCreateWsService(clz, getWsRequest(url));
    }

    public synchronized void connectAll() {
        if (wsRequests == null || wsRequests.isEmpty()) {
            return;
        }

        for (WsClient request : getInstance().wsRequests.values()) {
            request.enableReconnect();
        }
    }

    public synchronized void disconnectAll() {
        if (wsRequests == null || wsRequests.isEmpty()) {
            return;
        }

        for (WsClient request : getInstance().wsRequests.values()) {
            request.disconnect();
        }
    }

    /**
     * Releases every client and empties the registry, but cached WebSocket proxies stay until
     * clearServices runs.
     */
    public synchronized void releaseAll() {
        if (wsRequests == null || wsRequests.isEmpty()) {
            return;
        }

        for (WsClient request : getInstance().wsRequests.values()) {
            request.release();
        }

        wsRequests.clear();
    }

    /**
     * Clears only WebSocket proxies; HTTP ones stay cached, and the next WebSocket lookup builds a
     * new proxy.
     */
    public synchronized void clearServices(){
        getInstance().wsServiceCache.clear();
    }

    // Service Creater and Cache //
    private <T> T getOrCreateService(Class<T> clz, ApiRequest request) {
        T service;
        String key = clz.getSimpleName() + "_" + request.getUrl();
        if(serviceCache.containsKey(key)) {
            service = (T)serviceCache.get(key);
        } else {
            // A proxy that failed to build is cached as null, so later lookups for the same key
            // return null without retrying.
            service = createService(clz, request);
            serviceCache.put(key, service);
        }

        return service;
    }

    private <T> T createService(Class<T> clz, ApiRequest request) {
        return createProxy(clz, request);
    }

    private <T> T createProxy(Class<T> clz, ApiRequest request) {
        T result = null;
        String className = clz.getSimpleName();
        try {
            // Proxy classes must be named com.caltezo.requests.impl.<SimpleName>Proxy with a
            // constructor taking ApiRequest. On failure the stack trace is printed and null
            // returned.
            Class<?> clazz = Class.forName("com.caltezo.requests.impl." + className + "Proxy");
            Constructor constructor = clazz.getDeclaredConstructor(ApiRequest.class);
            result = (T)constructor.newInstance(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private <T> T getOrCreateWsService(Class<T> clz, WsClient request) {
        T service;
        String key = clz.getSimpleName() + "_" + request.getUrl();
        if(wsServiceCache.containsKey(key)) {
            service = (T)wsServiceCache.get(key);
        } else {
            service = createWsService(clz, request);
            wsServiceCache.put(key, service);
        }

        return service;
    }

    private <T> T createWsService(Class<T> clz, WsClient request) {
        return createWsProxy(clz, request);
    }

    /**
     * Uses the same naming as createProxy, but the proxy's constructor must take a WsClient.
     * Failures print a stack trace and give null.
     */
    private <T> T createWsProxy(Class<T> clz, WsClient request) {
        T result = null;
        String className = clz.getSimpleName();
        try {
            Class<?> clazz = Class.forName("com.caltezo.requests.impl." + className + "Proxy");
            Constructor constructor = clazz.getDeclaredConstructor(WsClient.class);
            result = (T)constructor.newInstance(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // Client //
    public static OkHttpClient getClient() {
        if(getInstance().client == null) {
            getInstance().client = getInstance().config.createClient();
        }

        return getInstance().client;
    }

    /**
     * Built lazily from createSecondaryClient and kept, like the primary client.
     */
    public static OkHttpClient getSecondaryClient() {
        if(getInstance().secondaryClient == null) {
            getInstance().secondaryClient = getInstance().config.createSecondaryClient();
        }
        return getInstance().secondaryClient;
    }

    // Config //
    private void initConfig() {
        config = RequestFactory.create();
    }
}
