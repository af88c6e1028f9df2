/*
 * Holds the device and app details sent with each statistics request. format serializes them with
 * JsonFormatter, cuts the text at its last CRLF, encrypts the rest with AesEncryptor and ends it
 * with one CRLF. If encryption fails, it falls back to the plain text. toString gives a separate
 * debug listing, and clone makes a field-by-field copy.
 */
package com.caltezo.biz.report.data.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.caltezo.biz.report.data.JsonFormatter;
import com.caltezo.biz.util.AesEncryptor;

/**
 * description：app客户端信息
 */
@SuppressWarnings("unused")
public class ClientInfo implements ReportItem, Cloneable {
    /**
     * Each field is serialized under the short key in its JSONField annotation, not under its Java
     * name.
     */
    @JSONField(name = "_cid")
    public String channelId;
    @JSONField(name = "_version_code")
    public int versionCode;
    @JSONField(name = "_version_name")
    public String versionName;
    @JSONField(name = "_did")
    public String deviceId;
    @JSONField(name = "_mk")
    public String machineKey;
    @JSONField(name = "_os_type")
    public String osType;
    @JSONField(name = "_os_version")
    public String osVersion;
    @JSONField(name = "_model")
    public String deviceModel;
    @JSONField(name = "_lan")
    public String deviceLang;
    @JSONField(name = "_net_type")
    public String netType;
    @JSONField(name = "_carrier")
    public String carrier;
    @JSONField(name = "_mac")
    public String mac;
    @JSONField(name = "_screen_w")
    public int screenWidth;
    @JSONField(name = "_screen_h")
    public int screenHeight;
    @JSONField(name = "_ts")
    public long timestamp;
    @JSONField(name = "_user_id")
    public String userId;
    @JSONField(name = "_package_id")
    public String packageId;
    @JSONField(name = "_broker_id")
    public String brokerId;

    @Override
    public String format() {
        String data = JsonFormatter.format(this);
        //截掉最后一个换行及其后的内容，再加密
        int firstWrap = data.lastIndexOf("\r\n");
        // Without any CRLF the whole text is encrypted; with one, only the part before the last
        // CRLF is kept, so "{...}\r\n" becomes "{...}".
        if (firstWrap >= 0) {
            data = data.substring(0, firstWrap);
        }
        String encryptdData = null;
        // An exception from encryption is printed and swallowed, leaving encryptdData null.
        try {
            encryptdData = AesEncryptor.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty cipher text falls back to the plain JSON, so the result is either
        // encrypted or plain, and in both cases it ends with the CRLF added below.
        if (TextUtils.isEmpty(encryptdData)) {
            encryptdData = data;
        }
        // StatisticsRequest appends a second CRLF after this, which leaves an empty line before
        // the first item.
        return encryptdData + "\r\n";
    }

    @Override
    public String toString() {
        // Debug text only; its keys differ from the JSON keys, and it is not what format reports.
        StringBuilder clientInfo = new StringBuilder("{");
        clientInfo.append("appVersionCode").append(":").append(versionCode).append(";");
        clientInfo.append("appVersionName").append(":").append(versionName).append(";");
        clientInfo.append("mac").append(":").append(mac).append(";");
        clientInfo.append("carrier").append(":").append(carrier).append(";");
        clientInfo.append("channelId").append(":").append(channelId).append(";");
        clientInfo.append("deviceId").append(":").append(deviceId).append(";");
        clientInfo.append("deviceLang").append(":").append(deviceLang).append(";");
        clientInfo.append("deviceModel").append(":").append(deviceModel).append(";");
        clientInfo.append("netType").append(":").append(netType).append(";");
        clientInfo.append("osType").append(":").append(osType).append(";");
        clientInfo.append("osVersionCode").append(":").append(osVersion).append(";");
        clientInfo.append("osType").append(":").append(osType).append(";");
        clientInfo.append("screenH").append(":").append(screenHeight).append(";");
        clientInfo.append("screenW").append(":").append(screenWidth).append(";");
        clientInfo.append("timestamp").append(":").append(timestamp).append(";");
        clientInfo.append("userId").append(":").append(userId);
        clientInfo.append("packageId").append(":").append(packageId);
        clientInfo.append("brokerId").append(":").append(brokerId);
        clientInfo.append("}");
        return clientInfo.toString();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone already copies every field, packageId and brokerId included, so the
        // assignments below set the same values again; string fields are shared with the original,
        // not duplicated.
        ClientInfo clientInfo = (ClientInfo) super.clone();
        clientInfo.versionCode = versionCode;
        clientInfo.versionName = versionName;
        clientInfo.mac = mac;
        clientInfo.carrier = carrier;
        clientInfo.channelId = channelId;
        clientInfo.deviceId = deviceId;
        clientInfo.deviceLang = deviceLang;
        clientInfo.deviceModel = deviceModel;
        clientInfo.machineKey = machineKey;
        clientInfo.netType = netType;
        clientInfo.osType = osType;
        clientInfo.osVersion = osVersion;
        clientInfo.screenHeight = screenHeight;
        clientInfo.screenWidth = screenWidth;
        clientInfo.timestamp = timestamp;
        clientInfo.userId = userId;
        return clientInfo;
    }

}
