/*
 * Parses a two-line "name=value" reply into a CodeTimestamp, whatever type Retrofit asks for.
 */
package com.caltezo.biz.report.repository.converter;

import android.text.TextUtils;

import com.caltezo.biz.report.data.bean.CodeTimestamp;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 将 "key=code\r\nkey=timestamp" 形式的返回解析为 CodeTimestamp
 */
final class ReportResponseConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody o) throws IOException {
        return parseResponse(o);
    }

    public T parseResponse(ResponseBody value) throws IOException {
        CodeTimestamp codeTimestamp  = new CodeTimestamp();
        String s = value.string();
        if(!TextUtils.isEmpty(s)){
            // For "code=0\r\nts=1700" the parts give code 0 and timestamp 1700; any other line
            // count leaves both fields at their defaults.
            String[] split = s.split("\r\n");
            if(split.length == 2){
                String[] codes = split[0].split("=");
                if(codes.length == 2){
                    // A line with more or fewer than one '=' is skipped, and a non-numeric value
                    // throws NumberFormatException.
                    codeTimestamp.code = Integer.parseInt(codes[1]);
                }
                String[] timestamps = split[1].split("=");
                if(timestamps.length == 2){
                    codeTimestamp.timestamp = Long.parseLong(timestamps[1]);
                }
            }
        }
        return (T) codeTimestamp;

    }
}
