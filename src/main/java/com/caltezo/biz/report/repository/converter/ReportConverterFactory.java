/*
 * Retrofit converter factory that ignores the declared type and annotations:
 * ReportResponseConverter parses every reply and GzipRequestBodyConverter encodes every @Body
 * value.
 */
package com.caltezo.biz.report.repository.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ReportConverterFactory extends Converter.Factory {
    /**
     * Each call makes a new factory; the constructor is private, so this is the only way to get
     * one.
     */
    public static ReportConverterFactory create() {
        return new ReportConverterFactory();
    }

    private ReportConverterFactory() {
    }


    @Override
    public Converter<ResponseBody, ?>
    responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        return new ReportResponseConverter();
    }

    @Override
    public Converter<?, RequestBody>
    requestBodyConverter(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {

        return new GzipRequestBodyConverter<>(type);
    }
}
