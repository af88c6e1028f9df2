package com.caltezo.biz.bean.common;

public class ResetLoginPwdBean {

    public static class ResetLoginPwd1Resp {
        public int behavior; //行为刺激 1：登录，2:重置登录密码
        /**
         * Here 1 is phone and 2 is email, the reverse of RegisterBean.ResetLoginPwd1Res.authType.
         */
        public int verifyType; //需要验证的类型 1：手机，2：邮箱，3：手机＋邮箱
        public String phone;
        public String email;
        public String areaCode;
    }

    public static class ResetLoginPwd1Req {
        public String loginName; // 用户名
        public String serialNO; // 验证码的序列号
        public String imgCode; // 图片验证码
    }

    public static class ResetLoginPwd2Req {
        public String loginName; // 用户名
        /**
         * SHA-256 yields 32 bytes, and two hex digits per byte gives 64 characters.
         */
        public String newPasswordHash; // 新密码使用 SHA256 算法进行加密并且再转换成 16 进制, 长度为 64 位的字符串
        public String newPassword;//新密码
        public String newPasswordConfirm;//重号码密码
        public String googleCode;// google验证
        public String phoneCode;// 手机短信验证码
        public String emailCode;//  邮箱验证码
    }

    public static class ResetLoginPwd2Resp {

    }
}
