/*
 * Pairs a WebSocket error code with a readable reason. The one-argument constructor looks the code
 * up in a fixed table in setReason. The two-argument constructor keeps the caller's reason as
 * given, even for codes that are in the table. getCode and getReason return the stored pair.
 */
package com.caltezo.core.net.ws;

/**
 * 链接成功时,服务端返回错误号,客户端封装
 * 包含服务端错误码的解释,方便在使用过程中查找错误信息
 */
public class WsException extends Exception {
    private int code;
    private String reason;

    /**
     * Negative, so it cannot clash with the server codes in setReason, which all start at 10000.
     */
    public static final int ERR_WS_FAILED = -1024;

    public WsException(int code) {
        this.code = code;
        // Example: new WsException(10010) gets the insufficient-balance text, and new
        // WsException(-1024) gets the disconnect text.
        setReason(code);
    }

    public WsException(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
    /**
     * The switch is an exact match per code. The 10000-range codes cover parameter, order and
     * balance errors. 20001 to 20025 cover user and contract-account errors. 20100 and up cover
     * timeout, data-format and login errors.
     */
    private void setReason(int code) {
        switch (code) {
            case ERR_WS_FAILED:
                this.reason = "Ws 断开连接";
                break;
            // 10000 and 20006 give the same required-parameter text, and 10100 and 20002 both give
            // the frozen-user text. Compare codes, not reasons, to tell them apart.
            case 10000:
                this.reason = "必填参数为空";
                break;
            case 10001:
                this.reason = "参数错误";
                break;
            case 10002:
                this.reason = "验证失败";
                break;
            case 10003:
                this.reason = "该连接已经请求了其他用户的实时交易数据";
                break;
            case 10004:
                this.reason = "该连接没有请求此用户的实时交易数据";
                break;
            case 10005:
                this.reason = "系统错误";
                break;
            case 10008:
                this.reason = "非法参数";
                break;
            case 10009:
                this.reason = "订单不存在";
                break;
            case 10010:
                this.reason = "余额不足";
                break;
            case 10011:
                this.reason = "卖的数量小于BTC/LTC最小买卖额度";
                break;
            case 10012:
                this.reason = "当前网站暂时只支持btc_usd ltc_usd";
                break;
            case 10014:
                this.reason = "下单价格不得≤0或≥1000000";
                break;

            case 10015:
                this.reason = "暂不支持此channel订阅";
                break;

            case 10016:
                this.reason = "币数量不足";
                break;
            case 10017:
                this.reason = "WebSocket鉴权失败";
                break;

            // Codes between the listed ones, such as 10013 or 10018 to 10048, have no case and
            // fall to default.
            case 10049:
                this.reason = "小额委托（<0.15BTC)的未成交委托数量不得大于50个";
                break;
            case 10100:
                this.reason = "用户被冻结";
                break;
            case 10216:
                this.reason = "非开放API";
                break;
            case 20001:
                this.reason = "用户不存在";
                break;

            case 20002:
                this.reason = "用户被冻结";
                break;

            case 20003:
                this.reason = "用户被爆仓冻结";
                break;

            case 20004:
                this.reason = "合约账户被冻结";
                break;
            case 20005:
                this.reason = "用户合约账户不存在";
                break;
            case 20006:
                this.reason = "必填参数为空";
                break;

            case 20007:
                this.reason = "参数错误";
                break;
            case 20008:
                this.reason = "合约账户余额为空";
                break;
            case 20009:
                this.reason = "虚拟合约状态错误";
                break;

            case 20010:
                this.reason = "合约风险率信息不存在";
                break;
            case 20011:
                this.reason = "开仓前保证金率超过90%";
                break;
            case 20012:
                this.reason = "开仓后保证金率超过90%";
                break;

            case 20013:
                this.reason = "暂无对手价";
                break;
            case 20014:
                this.reason = "系统错误";
                break;

            case 20015:
                this.reason = "订单信息不存在";
                break;
            case 20016:
                this.reason = "平仓数量是否大于同方向可用持仓数量";
                break;
            case 20017:
                this.reason = "非本人操作";
                break;
            case 20018:
                this.reason = "下单价格高于前一分钟的105%或低于95%";
                break;
            case 20019:
                this.reason = "该IP限制不能请求该资源";
                break;
            case 20020:
                this.reason = "密钥不存在";
                break;

            case 20021:
                this.reason = "指数信息不存在";
                break;
            case 20022:
                this.reason = "接口调用错误";
                break;

            case 20023:
                this.reason = "逐仓用户";
                break;

            case 20024:
                this.reason = "sign签名不匹配";
                break;

            case 20025:
                this.reason = "杠杆比率错误";
                break;

            // The 20100 group is not contiguous with 20025; 20026 to 20099 are not listed.
            case 20100:
                this.reason = "请求超时";
                break;

            case 20101:
                this.reason = "数据格式无效";
                break;

            case 20102:
                this.reason = "登录无效";
                break;

            case 20103:
                this.reason = "数据事件类型无效";
                break;

            case 20104:
                this.reason = "数据订阅类型无效";
                break;

            case 20107:
                this.reason = "JSON格式错误";
                break;
            // An unlisted code leaves reason null. Example: new WsException(10006).getReason()
            // returns null.
            default:
                break;
        }
    }
    public int getCode() {
        return code;
    }
    /**
     * Null when the one-argument constructor got a code the table does not list.
     */
    public String getReason() {
        return reason;
    }
}
