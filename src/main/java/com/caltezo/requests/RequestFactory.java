package com.caltezo.requests;

public class RequestFactory {

    /**
     * Returns a new config each call. ServiceManager calls it once, when it is constructed.
     * The app's com.caltezo.okex.net.config.RequestsConfig sits above this layer, so it is found
     * by name, as the proxies are; on failure the stack trace is printed and null returned.
     */
    public static HttpConfig create() {
        try {
            return (HttpConfig) Class.forName("com.caltezo.okex.net.config.RequestsConfig").newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
