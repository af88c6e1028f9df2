/*
 * Builds per-account cache keys by appending a level suffix to the current account's login name,
 * which is read again on every call.
 */
package com.caltezo.kyc.common

import com.caltezo.biz.mine.account.AccountManager

/**
 * 缓存键命名规则：登录名_kyc_level1
 */
object KycCacheKeys {
    //一级认证、二级认证等缓存文件key
    fun level1Key() = AccountManager.getInstance().currentAccount.loginName+"_kyc_level1"
    fun level2Key() = AccountManager.getInstance().currentAccount.loginName+"_kyc_level2"
    fun level3Key() = AccountManager.getInstance().currentAccount.loginName+"_kyc_level3"
}
