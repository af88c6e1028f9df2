/*
 * Turns a ReportItem request value into a text/plain body: it formats the item to a string,
 * gzip-compresses the UTF-8 bytes and Base64-encodes the result. ReportConverterFactory supplies
 * this converter for every request body.
 */
package com.caltezo.biz.report.repository.converter;

import android.text.TextUtils;
import android.util.Base64;

import com.caltezo.biz.report.data.bean.ReportItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.ByteString;

import retrofit2.Converter;

final class GzipRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType
            MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    public static final Charset UTF8 = Charset.forName("UTF-8");

    private final Type type;


    GzipRequestBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        RequestBody requestBody = null;
        // Only ReportItem values are encoded; any other value gets a null body.
        if (value instanceof ReportItem) {
            String data = ((ReportItem) value).format();
            ByteString byteString = ByteString.of(compressAndEncode(data));
            requestBody = RequestBody.create(MEDIA_TYPE, byteString);
        }
        return requestBody;
    }

    /**
     * 对数据进行压缩并Base64编码
     */
    public static byte[] compressAndEncode(String responseString) {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] returnValue = null;
        try {
            // Null or empty text returns null without compressing anything.
            if (!TextUtils.isEmpty(responseString)) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(responseString.getBytes(UTF8));
                gzipOutputStream.flush();
            } else {
                return returnValue;
            }
        } catch (IOException e) {
            // On a write error null is returned, and the finally block still closes the stream.
            e.printStackTrace();
            return returnValue;
        } finally {
            if (gzipOutputStream != null) {
                try {
                    // Closing writes the gzip trailer, so the bytes read on the return line after
                    // this finally block form a complete gzip stream.
                    gzipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // NO_WRAP keeps the Base64 output on one line with no inserted newlines.
        return Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }


}
