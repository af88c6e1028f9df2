package com.caltezo.okex.ui.mine.security

/**
 * 安全设置界面、修改的类型
 */
enum class SecurityType {
    /**
     * Declaration order fixes each constant's ordinal. Inserting or reordering entries changes
     * those ordinals and any value stored from them.
     */
    GESTURES_PASSWORD,//设置手势密码
    NEED_GESTURE,
    MODIFY_GESTURE,//修改手势密码
    FINGERPRINT_UNLOCK,//指纹解锁
    LOGIN_PASSWORD,//修改登录密码
    LOGIN_GOOGLE_VERIFY,
    GOOGLE_VERIFY,//绑定谷歌验证器
    SMS_VERIFY,//绑定手机号
    EMAIL_VERIFY,//绑定邮箱
    PHISHING_CODE,//防钓鱼码
    ASSETS_PASSWORD,//设置资产密码
    ASSETS_PASS_TIME,//设置资产安全验证间隔时间
    PLACE_ORDER_CONFIRM,//验证下单
    BIND_PHONE_RESET, //重置手机
    BIND_PHONE_SWITCH, //关闭手机安全验证
    GOOGLE_VERIFY_RESET, //重置谷歌
    GOOGLE_VERIFY_SWITCH, //关闭谷歌
    EACH_INPUT, //每次输入
    EVERY_TWO_INPUT, //每2次输入
    NO_INPUT
}
