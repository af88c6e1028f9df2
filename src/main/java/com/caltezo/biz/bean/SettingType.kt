package com.caltezo.biz.bean

/**
 * Declaration order fixes ordinal() and values() order. Reordering entries changes both.
 */
enum class SettingType {
    PROFILE_SETTING,
    KYC, // 个人认证
    POINT_CARD,
    ONLINE_SERVICE, // 在线客服
    HELP_CENTER, // 帮助中心
    ISSUE_FEEDBACK, // 问题反馈
    VERSION, // 版本
    COMMUNITY,
    RECOMMEND,
    CHAT_ROOT, // 聊天室
    FIAT_SWITCH, // 法币切换
    EXCHANGE_RATE, // 汇率选择
    RATE_DETAIL
}
