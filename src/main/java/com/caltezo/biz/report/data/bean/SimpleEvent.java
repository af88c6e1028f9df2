/*
 * A reported event carrying only an action name, serialized by JsonFormatter under the key _act;
 * id serves local storage and is kept out of JSON.
 */
package com.caltezo.biz.report.data.bean;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.caltezo.biz.report.data.JsonFormatter;

/**
 * description：简单事件上报信息
 */
@Keep
public class SimpleEvent implements ReportItem {
    /**
     * Predefined act values; the String constructor accepts these or any other name.
     */
    public static final String EVENT_USER_LOGIN = "user_login";
    public static final String EVENT_FIAT_VIEW = "fiat_view";
    public static final String EVENT_KYC1_VIEW = "kyc1_view";
    public static final String EVENT_KYC2_VIEW = "kyc2_view";
    public static final String EVENT_KYC3_VIEW = "kyc3_view";
    public static final String EVENT_FACE_PLUS_VIEW = "facepp_view";

    @JSONField(deserialize = false, serialize = false)
    public long id;
    @JSONField(name = "_act")
    public String act;

    /**
     * Leaves act null; the DAO uses this constructor when rebuilding rows.
     */
    public SimpleEvent() {
    }

    public SimpleEvent(String act) {
        this.act = act;
    }

    @Override
    public String format() {
        return JsonFormatter.format(this);
    }
}
