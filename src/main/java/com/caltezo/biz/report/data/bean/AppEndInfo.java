/*
 * Describes an app-end report whose format is the JsonFormatter text of the start time, the end
 * time and the fixed action name, under the underscore keys.
 */
package com.caltezo.biz.report.data.bean;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.caltezo.biz.report.data.JsonFormatter;

/**
 * description：app结束上报信息
 */
@Keep
@SuppressWarnings("unused")
public class AppEndInfo implements ReportItem {
    /**
     * Local id only; never written to or read from JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    public long id;
    @JSONField(name = "_start_time")
    public long startTime;
    @JSONField(name = "_end_time")
    public long endTime;
    @JSONField(name = "_act")
    public String act = "app_end";

    @Override
    public String format() {
        return JsonFormatter.format(this);
    }
}
