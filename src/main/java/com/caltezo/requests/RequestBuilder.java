/*
 * Runs one blocking OkHttp call for an ApiRequest and returns or parses its reply. execute2 first
 * merges common params and expands the URL, then adds the config's shared headers and the
 * request's own. It attaches a body for POST, PUT and DELETE, runs the call on ServiceManager's
 * shared client and returns the body text. executeAs parses that text through the ApiRequest, and
 * observe runs it on an IO thread with delivery on the Android main thread. setUrl must run before
 * execute2.
 */
package com.caltezo.requests;

import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestBuilder {

    /**
     * Absolute after setUrl. execute2 overwrites it with the expanded URL, so a second execute2 on
     * the same builder starts from that URL.
     */
    private String url;
    // 1: POST, 2: GET, 3: PUT, 4: DELETE
    private int method;
    // 1: JSON, otherwise form encoded
    private int bodyType;

    private ApiRequest request;

    public static RequestBuilder create(ApiRequest request) {
        return new RequestBuilder(request);
    }

    private RequestBuilder(ApiRequest request) {
        this.request = request;
    }

    public RequestBuilder setUrl(String url) {
        Uri uri = Uri.parse(url);
        if(uri.isRelative()) {
            this.url = request.getBaseUrl() + url;
        } else {
            this.url = url;
        }
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setBodyType(int bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    /**
     * Both maps are changed in place: common params are added to params, and buildUrl removes the
     * keys it substitutes from pathParams. params must be non-null whenever getCommonParams
     * returns a non-empty map.
     */
    public String execute2(Map<String, Object> pathParams, Map<String, Object> params) throws Exception {

        String result = "";

        Map<String, Object> commParams = request.getCommonParams();
        if (commParams != null && !commParams.isEmpty()) {
            params.putAll(commParams);
        }

        // For GET every param joins pathParams, so each one fills a placeholder or lands in the
        // query string, and nothing goes into a body.
        if (method == 2) {
            if (pathParams == null) {
                pathParams = new HashMap<String, Object>();
            }
            if (params != null) {
                pathParams.putAll(params);
            }
        }

        if (pathParams != null && !pathParams.isEmpty()) {
            this.url = request.buildUrl(this.url, pathParams);
        }

        OkHttpClient httpClient = ServiceManager.getClient();
        Request.Builder builder = new Request.Builder().url(this.url);

        // This is a copy, so the later equality check can tell whether the shared headers changed
        // while the call ran.
        Map<String, String> sent = new HashMap<>(ServiceManager.getConfig().getHeaders());
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (method != 2) {
            String postBody = "";
            // With no params the body is empty text even for JSON, because buildBody, which would
            // give "{}", is skipped.
            if (params != null && !params.isEmpty()) {
                postBody = request.buildBody(params, this.bodyType);
            }

            RequestBody body = RequestBody.create(bodyType == 1 ? JSON_MEDIA_TYPE : FORM_MEDIA_TYPE, postBody);
            // Any method value other than 1 to 4 gets a body built but never attached, so OkHttp's
            // builder sends its default GET.
            if (method == 1) {
                builder.post(body);
            }

            if (method == 3) {
                builder.put(body);
            }
            // DELETE carries a body only when params are present; otherwise a bodiless delete is
            // sent.
            if (method == 4) {
                if(params != null && !params.isEmpty()) {
                    builder.delete(body);
                } else {
                    builder.delete();
                }
            }
        } else {
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        }

        Response response;
        try {
            response = httpClient.newCall(builder.build()).execute();
            // The answer's headers (a refreshed token) are the sending session's: once the global headers have changed (another
            // account logged in meanwhile) they are not handed on
            if (response.headers() != null && sent.equals(ServiceManager.getConfig().getHeaders())) {
                request.onResponseHeaders(response.headers());
            }
            // A null body reads as "". string() reads the whole reply into memory and closes the
            // body.
            result = response.body() == null ? "" : response.body().string();
        } catch (InterruptedIOException e) {
            // A timeout is a failure the caller must hear of (onFail); only an interrupted,
            // cancelled call ends quietly with "".
            if (e instanceof SocketTimeoutException) {
                throw e;
            }
        }
        return result;
    }

    /**
     * pathParams 与 params 的区别：
     * pathParams 是请求路径上的参数：{parma}
     * params 是请求的参数
     */
    public <T> T executeAs(Class<T> dstType, Map<String, Object> pathParams, Map<String, Object> params) throws Exception {
        // A call interrupted without a timeout returns "", which parseObject turns into null;
        // observe then emits nothing and only completes.
        String json = execute2(pathParams, params);
        try {
            return request.parseObject(dstType, json);
        } catch (JSONException ex) {
            throw new JsonException(json);
        }
    }

    /**
     * Works the same as the Class overload, for generic result types such as lists.
     */
    public <T> T executeAs(TypeReference<T> typeReference, Map<String, Object> pathParams, Map<String, Object> params) throws Exception {
        String json = execute2(pathParams, params);
        try {
            return request.parseObject(typeReference, json);
        } catch (JSONException ex) {
            throw new JsonException(json);
        }
    }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Flowable.create is cold, so each subscription runs the request again. The blocking call runs
     * on Schedulers.io(), and results are observed on the main thread.
     */
    private <T> Flowable<T> toObservable(FlowableOnSubscribe<T> observableOnSubscribe){
        return Flowable.create(observableOnSubscribe,  BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits at most one value. A null result gives only onComplete. On failure, onError is sent
     * and the emitter ignores the onComplete that follows.
     */
    public <T> Flowable<T> observe(Class<T> dstType, Map<String, Object> pathParams, Map<String, Object> params) {
        return toObservable(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                T resp;
                try {
                    resp = executeAs(dstType, pathParams, params);
                    if (resp != null) {
                        e.onNext(resp);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
                e.onComplete();
            }
        });
    }

    public <T> Flowable<T> observe(TypeReference<T> typeReference, Map<String, Object> pathParams, Map<String, Object> params) {
        return toObservable(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                T resp;
                try {
                    resp = executeAs(typeReference, pathParams, params);
                    if (resp != null) {
                        e.onNext(resp);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
                e.onComplete();
            }
        });
    }
}
