/*
 * Holds the current KYC level record in a singleton that only resetLevel can replace; resetLevel
 * then hands the fresh record to the caller's callback. openWithdrawal navigates to the withdrawal
 * route and ignores its level argument.
 */
package com.caltezo.kyc.flow

import android.content.Context
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

/**
 * KycFlow
 * 认证流程管理
 */
object KycFlow {
    //当前认证等级信息
    var currentLevel = Level()
        private set

    private val DEFAULT_LEVEL = 0
    private val DEFAULT_STEP = 1

    /**
     * 重置Level信息
     */
    fun resetLevel(callBack: (Level, Context) -> Unit, context: Context) {
        // The callback receives the new record, whose level is -1.
        currentLevel = Level()
        callBack(currentLevel, context)
    }

    fun openWithdrawal(currentLevel: Level, context: Context) {
        ORouter.create(context).nav("withdrawal")
    }

    class Level {
        //当前已认证等级
        var level: Int = -1

        //交易所ID
        private var exchange = "OKEX"

        //请求KYC的参数标识
        private var flags: Int = DEFAULT_LEVEL
    }

    fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }
}
