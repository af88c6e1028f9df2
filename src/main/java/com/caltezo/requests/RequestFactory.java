package com.caltezo.requests;

import com.caltezo.okex.net.config.RequestsConfig;

public class RequestFactory {

    /**
     * Returns a new config each call. ServiceManager calls it once, when it is constructed.
     */
    public static RequestsConfig create() {
        return new RequestsConfig();
    }
}
