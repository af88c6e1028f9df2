/*
 * Groups the request and response shapes for phone registration, SMS code sending and password
 * reset as nested static classes with public mutable fields and int code constants. No method here
 * checks or fills a field. Callers set the request fields and compare a response's resultCode or
 * errorNum against the constants of the same nested class. Several codes repeat across classes
 * with one value. For example, 101 and 102 appear in both registration responses and in
 * SendMsgCodeRes, so a check written against one class matches the others.
 */
package com.caltezo.biz.bean.common;

public class RegisterBean {
    public static class RegisterSecResp {

        /**
         * The failure values 101 to 109 are all distinct from RC_SUCCESS, so comparing against 0
         * alone separates success from every listed failure.
         */
        public static final int RC_PHONE_NUMBER_ILLEGAL = 101;
        public static final int RC_PHONE_NUMBER_BE_USED = 102;
        public static final int RC_SEND_MESSAGE_103 = 103;
        public static final int RC_SEND_MESSAGE_104 = 104;
        public static final int RC_SEND_MESSAGE_105 = 105;
        public static final int RC_SEND_MESSAGE_TOO_FREQUENT = 106;
        public static final int RC_CAPTCHA_ERROR = 107;
        public static final int RC_CAPTCHA_INVALID = 108;
        public static final int RC_CAPTCHA_EMPTY = 109;
        public static final int RC_SUCCESS = 0;

        /**
         * Carries the outcome compared against the RC_ constants above; errorNum is a second
         * number for which this class defines no constants.
         */
        public int resultCode;
        public int errorNum;
    }

    public static class RegisterByPhoneResp {

        /**
         * Reuses 101 and 102 with the same names and values as RegisterSecResp, while 111 and 112
         * exist only in this class.
         */
        public static final int RC_PHONE_NUMBER_ILLEGAL = 101;
        public static final int RC_PHONE_NUMBER_BE_USED = 102;
        public static final int RC_MESSAGE_VALIDATION_ERROR = 111;
        public static final int RC_REQUEST_TIMES_TOO_MANY = 112;
        public static final int RC_SUCCESS = 0;

        public int resultCode;//0：成功后续的步骤可以继续执行，非0，及后续步骤不可操作
        public int errorNum;//错误码
    }

    /**
     * regType starts at 0 on each new instance, so a caller that never sets it sends 0; the String
     * fields start null.
     */
    public static class RegisterByPhoneReq {
        public String areaCode;
        public String regName;
        public String password;
        public String msgCode;
        public int regType = 0;
        public String sendBtc;
    }

    /**
     * //验证生成邮箱的响应
     */
    public static class EmailRegResp {
        /**
         * Has the same two int fields as the other responses in this file but no code constants of
         * its own.
         */
        public int resultCode;
        public int errorNum;
    }

    public static class SendMsgCodeReq {
        /**
         * Values for the type field are not consecutive: BTC is 1, ADD_BTC_ADDRESS is 2 and CNY is
         * 3, so a type must be matched by constant, not by range.
         */
        public static final int BIND_PHONE = 0;
        public static final int BTC = 1;
        public static final int CNY = 3;
        public static final int LTC = 6;
        public static final int ADD_BTC_ADDRESS = 2;
        public static final int ADD_LTC_ADDRESS = 7;
        public static final int ADD_ETH_ADDRESS = 66;
        public static final int ETC = 75;
        public static final int ETH = 65;
        public static final int ADD_ETC_ADDRESS = 76;

        public String phone;//手机号
        public int type;//接收类型
        public int msgType;//消息类型：0是文本，1是语音
        /**
         * Defaults to 1, which equals LAN_EN below, so a request that never sets languageType
         * carries the English constant.
         */
        public int languageType = 1;
        public int symbol;//0：普通发送，1：限定消息发送
        public int withdrawBtcAddr;//BTC提币地址
        public double withdrawAmount;//提币金额
        public static final int LAN_CN = 0;
        public static final int LAN_EN = 1;
        public static final int LAN_TW = 2;

        /**
         * More values for the same type field; none of 4, 12, 62, 39 or 79 collides with a value
         * in the currency group above.
         */
        public static final int ADMIN_PWD = 4; //修改资金密码
        public static final int ALTER_PWD = 12;//  修改登录密码
        public static final int RESET_PWD = 62; //忘记登录密码。（reqSpecialSMS）
        public static final int BIND_EMAIL = 39;
        public static final int LOGIN_SMS_CODE = 79;

        /**
         * Values for msgType; the field starts at 0, so an unset request carries MSGTYPE_TXT.
         */
        public static final int MSGTYPE_TXT = 0;
        public static final int MSGTYPE_VOICE = 1;

        public String areaCode;

    }

    public static class SendMsgCodeRes {
        public int resultCode;//resultCode 为 0 成功，其它异常
        public int errorNum;//当resultCode = 0 时，errorNum直接使用系统错误码

        /**
         * 10216 and 10008 also appear in the SecurityBean responses, and 101 and 102 match the
         * registration responses above, so one handler can map these numbers for all of them.
         */
        public static final int REQUEST_ERROR = 10216;
        public static final int PHONE_UNVALID = 101;   //  手机号无效
        public static final int PARAMETER_ERROR = 10008;   //  参数错误
        public static final int PHONE_EXIST = 102;   //  手机已被使用了
        public static final int REQUEST_FAIL = 100;   //  请求发送失败
        public static final int MSG_MISTYPED = 172;   //  短信错误，请重新输入
        public static final int PHONE_NOT_BINDING = 184;   //  尚未绑定手机
        public static final int USER_INFO_NOT_GAIN = 161;   //  帐号信息获取失败
        public static final int INTERESTS_IS_NEGATIVE = 202;   // 权益按金为负数
        public static final int WITHDRAWAL_FROST = 201;   //  帐号已冻结无法提款
        public static final int ACCOUNT_HAVE_LEND = 204;   //  帐号有借款
        public static final int WAIT_SIX_OK = 205;   //  充币待六确认
        public static final int PHONE_BINDED = 302;//手机号已被绑定
        public static final int USER_INFO_NOT_FOUND = 311;//查询不到用户信息导致无法验证手机号码
        public static final int PHONE_IS_EMPTY = 314;//验证手机-手机号码为空导致无法验证手机号码
        public static final int AMOUNT_LESS_THAN_MIN = 210;//提现金额小于最小值
        public static final int AMOUNT_IS_TOO_HIGH = 211;//提现金额大于最大值
        public static final int BALANCE_IS_INSUFFICIENT = 213;//账户余额不足
        public static final int NOT_FIND_ADDRESS = 215;//找不到绑定的提现地址信息

        /**
         * SUCCESS is 0, the same value as RC_SUCCESS in both registration responses.
         */
        public static final int SUCCESS = 0;
    }

    /**
     * Both email and phone are plain Strings that start null; authType decides which of them is
     * meaningful.
     */
    public static class ResetLoginPwd1Res {
        public int authType;//验证方式：1：邮箱，2：手机，3：邮箱和手机
        public String email;
        public String phone;
    }

    /**
     * The new password and its repeat are kept as separate fields, so any check that they match is
     * left to the caller.
     */
    public static class ResetLoginPwd2Req {
        public String newPassword;//新登录密码
        public String newPassword2;//重复新登录密码
        public String phoneCode;//手机短信验证码
        public String emailCode;//邮箱验证码
    }

    /**
     * Holds result codes even though it is a request type, and SUCCESS_CODE_10 is 10 rather than
     * the 0 used for success elsewhere in this file.
     */
    public static class SendMsgCodeReqNew {
        public static final int NOT_SUPPORT_VOICE = 1082;
        public static final int MSG_NEED_CAPTCHA = 1084;
        public static final int MSG_CAPTCHA_ERROR = 1085;
        public static final int SUCCESS_CODE_10 = 10;

        public String phone;//手机号
        public String areaCode;
        public int type;//接收类型
        public int msgType;//消息类型：0是文本，1是语音
        /**
         * This is the only request in this file with a captcha field, and it goes with the
         * MSG_NEED_CAPTCHA and MSG_CAPTCHA_ERROR codes above.
         */
        public String captcha;
    }
}
