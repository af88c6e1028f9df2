package com.caltezo.biz.report.repository;

import android.support.annotation.Keep;

import com.caltezo.biz.report.data.bean.CodeTimestamp;
import com.caltezo.biz.report.data.bean.StatisticsRequest;

import io.reactivex.q;

import retrofit2.a.o;

@Keep
public interface StatisticsAPI {

    @o(a = "/")
    q<CodeTimestamp> reportData(@retrofit2.a.a_2 StatisticsRequest param);

}
