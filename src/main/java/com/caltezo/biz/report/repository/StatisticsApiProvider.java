/*
 * Lazily builds one shared Retrofit client for the statistics endpoint. On first use,
 * getStatisticsApi combines an OkHttp client from createHttpClient with a base URL read from
 * config. It adds an RxJava2 call adapter and ReportConverterFactory, which gzip-encodes request
 * bodies and parses plain-text replies.
 */
package com.caltezo.biz.report.repository;

import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.net.common.CommonNetworkInterceptor;
import com.caltezo.biz.report.repository.converter.ReportConverterFactory;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class StatisticsApiProvider {

    /**
     * volatile so that a thread skipping the lock still sees the fully built proxy once it is
     * assigned.
     */
    private static volatile StatisticsAPI instance;

    public static StatisticsAPI getStatisticsApi() {
        if (instance == null) {
            synchronized (StatisticsApiProvider.class) {
                // Checked again inside the lock, so two threads racing past the first check still
                // build only one instance.
                if (instance == null) {
                    instance = new Retrofit.Builder()
                            .client(createHttpClient())
                            .baseUrl((String) ConfigKt.require("KEY_OKEX_STATISTICS_URL"))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(ReportConverterFactory.create())
                            .build().create(StatisticsAPI.class);
                }
            }
        }
        return instance;
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Retries failed connections; a connect waits up to 30 s, and reads and writes up to 60 s
        // each.
        builder.retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        builder.addNetworkInterceptor(new CommonNetworkInterceptor());
        // If SSL setup throws, the exception is only printed and the builder keeps OkHttp's
        // default TLS setup.
        configureSsl(builder);

        return builder.build();
    }

    private static OkHttpClient.Builder configureSsl(OkHttpClient.Builder builder) {
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed trust anchors.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // Assumes the first manager from the default factory is an X509TrustManager; a failed
            // cast lands in the catch below.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }
}
