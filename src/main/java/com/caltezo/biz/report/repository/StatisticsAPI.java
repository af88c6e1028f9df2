/*
 * Retrofit interface with one call that POSTs a StatisticsRequest body to the base URL root and
 * emits the parsed CodeTimestamp reply.
 */
package com.caltezo.biz.report.repository;

import android.support.annotation.Keep;

import com.caltezo.biz.report.data.bean.CodeTimestamp;
import com.caltezo.biz.report.data.bean.StatisticsRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface StatisticsAPI {

    @POST("/")
    Observable<CodeTimestamp> reportData(@Body StatisticsRequest param);

}
