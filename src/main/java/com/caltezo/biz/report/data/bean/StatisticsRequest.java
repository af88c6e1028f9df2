/*
 * A list of report items that formats as one request body, with the client details first.
 */
package com.caltezo.biz.report.data.bean;

import java.util.ArrayList;

/**
 * description：SDK统计请求报文，包括端信息和多个上报信息
 */
@SuppressWarnings("unused")
public class StatisticsRequest<T extends ReportItem> extends ArrayList<T> implements ReportItem {
    private ClientInfo clientInfo;

    public StatisticsRequest(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @Override
    public String format() {
        // clientInfo must be set before format is called, or this line throws; items then follow
        // in list order with no separator added here.
        StringBuilder requestData = new StringBuilder(clientInfo.format());
        requestData.append("\r\n");
        for (T item : this) {
            requestData.append(item.format());
        }
        return requestData.toString();
    }

}
