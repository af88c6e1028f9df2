package com.caltezo.biz.report.data;

import com.alibaba.fastjson.JSON;

/**
 * Report records as JSON text, with the names their @JSONField annotations give.
 */
public class JsonFormatter {
    public static String format(Object item) {
        return JSON.toJSONString(item);
    }
}
