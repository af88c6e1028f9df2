/*
 * Builds the per-account video file name for each certification step by putting the current
 * account's login name, read on every call, in front of a fixed suffix.
 */
package com.caltezo.kyc.common

import com.caltezo.biz.mine.account.AccountManager

/**
 * 各认证视频的文件名：登录名_certification_xxx.mp4
 */
object KycVideoNames {
    /**
     * For a login name of user1 this returns user1_certification_domestic_one.mp4, and all the
     * names change whenever the current account changes.
     */
    fun domesticOneVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_domestic_one.mp4"
    fun domesticTwoVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_domestic_two.mp4"
    fun internationalOneVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_international_one.mp4"
    fun internationalTwoVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_international_two.mp4"
    fun internationalThreeVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_international_three.mp4"
    fun bigTradingOneVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_big_trading_one.mp4"
    fun bigTradingTwoVideo() = AccountManager.getInstance().currentAccount.loginName+"_certification_big_trading_two.mp4"
}
