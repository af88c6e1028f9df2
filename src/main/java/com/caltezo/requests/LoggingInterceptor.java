/*
 * Logs each OkHttp call as two lines through the supplied logger. "--> METHOD /path" is written
 * before the call proceeds, and "<-- CODE /path (Nms, N-byte body)" after it. On failure it writes
 * "<-- HTTP FAILED" with the exception and then rethrows it.
 */
package com.caltezo.requests;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor.Logger logger;

    public LoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String logTitle = "--> " + request.method() + " " + request.url().encodedPath();
        logger.log(logTitle);

        long t1 = System.nanoTime();
        Response response;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long t2 = System.nanoTime();

        long tookMs = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        // -1 means the length is unknown, and then the size part is left empty, as in "(35ms, )".
        // Any error while reading the length is ignored, so the response is still returned.
        long contentLength = -1;
        try {
            contentLength = response.body().contentLength();
        } catch (Exception e) {
        }

        String bodySize = contentLength != -1 ? contentLength + "-byte body" : "";
        String outLog = "<-- " + response.code() + " " + response.request().url().encodedPath()
                + " (" + tookMs + "ms, " + bodySize + ")";

        logger.log(outLog);
        return response;
    }

}
