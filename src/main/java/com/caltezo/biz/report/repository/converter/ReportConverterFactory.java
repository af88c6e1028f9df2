package com.caltezo.biz.report.repository.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.e;
import retrofit2.m;

public final class ReportConverterFactory extends e.a_2 {
    public static ReportConverterFactory create() {
        return new ReportConverterFactory();
    }

    private ReportConverterFactory() {
    }


    @Override
    public e<ResponseBody, ?>
    a(Type type, Annotation[] annotations, m retrofit) {

        return new ReportResponseConverter();
    }

    @Override
    public e<?, RequestBody>
    a(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, m retrofit) {

        return new GzipRequestBodyConverter<>(type);
    }
}
