/*
 * Every reportable item supplies format, returning its own text for the report body.
 */
package com.caltezo.biz.report.data.bean;

/**
 * description：SDK数据上报接口，统一数据上报格式
 */
@SuppressWarnings("unused")
public interface ReportItem {
    String format();
}
