/*
 * Groups the request and response shapes for email binding, phone validation, password changes,
 * exchange rates and the security page as nested static classes of public fields. Responses expose
 * int codes as constants, and callers compare resultCode or errorNum against them. No method here
 * reads or sets a field. The email codes 114 and 602 to 605 have the same values in BindEmailResp,
 * SendEmailResp and CheckEmailResp. The codes 10008 and 10216 recur in four response classes, so a
 * shared handler can test any of them with one set of numbers.
 */
package com.caltezo.biz.bean.common;

import java.util.ArrayList;

public class SecurityBean {
    public static class BindEmailResp {

        /**
         * REFERER_SUCCESSR is 0, the success value of resultCode, while the 16x and 17x codes hold
         * the bind-specific failures.
         */
        public static final int COMMIT_ERROR = 100;   //  提交参数有误
        public static final int REQUEST_ERROR = 10216;   //  请求参数错误
        public static final int REFERER_ERROR = 10008;   //  referer校验错误
        public static final int REFERER_SUCCESSR = 0;   //  校验成功
        public static final int BIND_EMAIL_166 = 166;   //  邮箱已经绑定过了
        public static final int BIND_EMAIL_167 = 167;   //  绑定邮箱时，验证手机出错
        public static final int BIND_EMAIL_168 = 168;   //  姓名为空导致无法绑定邮箱
        public static final int BIND_EMAIL_169 = 169;   //  手机码为空导致无法绑定邮箱
        public static final int BIND_EMAIL_170 = 170;   //  手机号为空导致无法绑定邮箱
        public static final int BIND_EMAIL_171 = 171;   //  手机号格式不正确，只能输入中国大陆或外籍电话号码
        public static final int BIND_EMAIL_172 = 172;   //  短信错误，请重新输入！
        public static final int BIND_EMAIL_173 = 173;   //  24小时内不允许超过5次发送请求
        public static final int BIND_EMAIL_174 = 174;   //  用户名保存错误
        public static final int BIND_EMAIL_177 = 177;   //  绑定邮箱时，找不到用户信息
        public static final int BIND_EMAIL_179 = 179;   //  绑定邮箱时，系统提示短信出错
        public static final int CHECK_EMAIL_185 = 185;   //  邮箱格式错误
        public static final int CHECK_EMAIL_114 = 114;   //  邮箱不合法
        public static final int CHECK_EMAIL_601 = 601;   //  邮箱、手机验证码不正确
        public static final int CHECK_EMAIL_602 = 602;   //  邮箱已被使用 606 已发送绑定邮箱邮件
        public static final int CHECK_EMAIL_603 = 603;   //  24小时内发送过三次邮件
        public static final int CHECK_EMAIL_604 = 604;   //  1小时内发送过一次邮件
        public static final int CHECK_EMAIL_605 = 605;   //  邮件发送失败
        /**
         * errorNum and resultCode are separate ints here, unlike SendEmailResp and CheckEmailResp,
         * which carry resultCode alone.
         */
        public int errorNum; //错误编码
        public int resultCode; //0：成功，其他：失败
    }

    public static class BindEmailReq {
        public String email;//邮箱
        public String phoneCode;//手机验证码
        public String totpCode;//totpCode
        public String tradePwd;//交易密码
    }

    /**
     * Has only resultCode, so all its codes are compared against that one field. Two values carry
     * success names here, REFERER_SUCCESSR 0 and SEND_EMAIL_606, so each needs its own branch.
     */
    public static class SendEmailResp {

        public static final int REQUEST_ERROR = 10216;   //  请求参数错误
        public static final int REFERER_ERROR = 10008;   //  referer校验错误
        public static final int COMMIT_ERROR = 100;   //  提交参数有误
        public static final int SEND_EMAIL_183 = 183;   //  邮件已经存在。
        public static final int SEND_EMAIL_606 = 606;   //  发送成功。
        public static final int CHECK_EMAIL_114 = 114;   //  邮箱不合法
        public static final int CHECK_EMAIL_602 = 602;   //  邮箱已被使用 606 已发送绑定邮箱邮件
        public static final int CHECK_EMAIL_603 = 603;   //  24小时内发送过三次邮件
        public static final int CHECK_EMAIL_604 = 604;   //  1小时内发送过一次邮件
        public static final int CHECK_EMAIL_605 = 605;   //  邮件发送失败
        public static final int REFERER_SUCCESSR = 0;   //  成功
        public int resultCode;//结果编码
    }

    public static class CheckEmailReq {
        public String email;
    }

    /**
     * Uses the same code values as SendEmailResp except 183 and 606, again held in resultCode
     * alone.
     */
    public static class CheckEmailResp {
        public static final int REQUEST_ERROR = 10216;//请求错误
        public static final int REFERER_ERROR = 10008;//referer校验失败
        public static final int REFERER_SUCCESSR = 0;//referer校验成功
        public static final int COMMIT_ERROR = 100;//请求参数有误
        public static final int CHECK_EMAIL_114 = 114;//邮箱不合法
        public static final int CHECK_EMAIL_602 = 602;//邮箱已被绑定
        public static final int CHECK_EMAIL_603 = 603;//邮箱24小时内发送三次邮件
        public static final int CHECK_EMAIL_604 = 604;//验证码一小时内发送邮件一次
        public static final int CHECK_EMAIL_605 = 605;//邮件发送失败
        public int resultCode;//结果编码
    }

    public static class SetValidTimeResp {
        public int resultCode;//resultCode 为 0 成功
    }

    public static class ValidatePhoneRes {
        /**
         * These constants are named only by their value, so each reads the same as its number. The
         * codes 100, 168 to 174, 10008 and 10216 match BindEmailResp, and 102, 302, 311 and 314
         * match SendMsgCodeRes in RegisterBean.
         */
        public static final int BIND_PHONE_ERROR_100 = 100;
        public static final int BIND_PHONE_ERROR_168 = 168;
        public static final int BIND_PHONE_ERROR_169 = 169;
        public static final int BIND_PHONE_ERROR_170 = 170;
        public static final int BIND_PHONE_ERROR_171 = 171;
        public static final int BIND_PHONE_ERROR_172 = 172;
        public static final int BIND_PHONE_ERROR_173 = 173;
        public static final int BIND_PHONE_ERROR_174 = 174;
        public static final int BIND_PHONE_ERROR_175 = 175;
        public static final int BIND_PHONE_ERROR_102 = 102;
        public static final int BIND_PHONE_ERROR_301 = 301;
        public static final int BIND_PHONE_ERROR_302 = 302;
        public static final int BIND_PHONE_ERROR_311 = 311;
        public static final int BIND_PHONE_ERROR_314 = 314;
        public static final int BIND_PHONE_ERROR_315 = 315;
        public static final int BIND_PHONE_ERROR_10008 = 10008;
        public static final int BIND_PHONE_ERROR_10216 = 10216;

        public static final int SUCCESS = 0;//成功

        public int errorNum;
        public int resultCode;
    }

    /**
     * areaCode is kept apart from phone, as in SendMsgCodeReq.
     */
    public static class ValidatePhoneReq {
        public String phone;//手机号
        public String areaCode;
        public String phoneCode;//短信校验码
        public String totpCode;//totpCode
    }

    public static class ModifyPwdReq {
        /**
         * pwdType starts at 0, so a request whose type is never set carries TYPE_MODIFY_LOGIN_PWD;
         * the String fields start null.
         */
        public static final int TYPE_MODIFY_LOGIN_PWD = 0;
        public static final int TYPE_MODIFY_MONEY_PWD = 1;
        public static final int TYPE_SET_MONEY_PWD = 2;

        public String originPwd;//原密码
        public String newPwd;//新密码
        public String reNewPwd;//确认交易密码
        public String totpCode;//totpCode
        public String phoneCode;//手机验证码
        public int pwdType;//密码类型0：登录密码，1：交易密码，2：设置交易密码
    }

    public static class ModifyPwdRes {
        /**
         * RC_SUCCESS is the only constant, so this class names no non-zero resultCode values.
         */
        public static final int RC_SUCCESS = 0;//成功

        public int errorNum;
        public int resultCode;//修改密码请求结果
    }

    /**
     * usd_rates starts as an empty list rather than null on each new instance, so callers can
     * iterate it without a null check unless the field is replaced.
     */
    public static class ExRateRes {
        public boolean result;
        public ArrayList<RateBean> usd_rates = new ArrayList<>();
    }

    public static class RateBean {
        public int id;
        public long created_date;
        public double usd_avg;
        public double usd_cny_rate;//平均汇率

    }


    /**
     * behavior and type are plain ints with no constants here, so their codes exist only in the
     * field comments.
     */
    public static class Behavior {
        public int behavior; //行为刺激 1：登录，2:重置登录密码 3:更新TOTP 4：找回资金密码
        public int type; //验证类型 1：手机+Google， 2：邮箱+Google（type=1表示进行手机和谷歌验证码验证，2表示进行邮箱和谷歌验证码验证。达到对重要操作进行安全验证的目的）
    }

    /**
     * loginValidity and userFrom default to 0, which lies outside their listed ranges that start
     * at 1, so 0 means unset. authTrade also defaults to 0, its value for no totp check.
     */
    public static class SecurityPageResp {

        public int errorCode;
        public boolean result;
        public boolean isBindPhone;
        public int userFrom;//用户来源: 1:中国, 2: 台湾（外籍） 3:外籍
        public boolean isVerifyEmail;
        public String email;
        public boolean isSetTradePwd;
        public int loginValidity; //1：24小时，2：48小时，3：3天，4：永久
        public int emailTime;
        public int authTrade;//0：不必进行totp验证，1：必须进行totp验证
    }
}
