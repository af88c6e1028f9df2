/*
 * Describes an app-start report whose format is the JsonFormatter text of the start flags, the
 * start timestamp and the fixed action name app_start.
 */
package com.caltezo.biz.report.data.bean;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.caltezo.biz.report.data.JsonFormatter;

/**
 * description：app启动上报信息
 */
@Keep
@SuppressWarnings("unused")
public class AppStartInfo implements ReportItem {
    /**
     * Kept out of JSON in both directions, so it never appears in the report.
     */
    @JSONField(deserialize = false, serialize = false)
    public long id;
    @JSONField(name = "_first_day")
    public boolean isFirstDayStart; //当天第一次启动
    @JSONField(name = "_first_time")
    public boolean isFirstTimeStart; // 每次冷启动
    @JSONField(name = "_resume")
    public boolean isResumeFromBg; //是否从后台切换来
    @JSONField(name = "_start_time")
    public long startTime; //启动时间戳
    @JSONField(name = "_act")
    public String act = "app_start";

    @Override
    public String format() {
        return JsonFormatter.format(this);
    }
}
