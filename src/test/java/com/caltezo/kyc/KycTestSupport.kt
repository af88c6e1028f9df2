package com.caltezo.kyc

import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.kyc.bean.OkexKycLevel1Body
import com.caltezo.kyc.net.KycApiService
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager

/** The app's start with the stand-in and a user logged in (AppModules) at the broker chosen before. */
object KycTestSupport {
    fun start(): ExchangeServer = AppModules.startLoggedIn { AppModules.chooseBroker() }

    /** Level 1 done for China, as the level-1 screen submits it. */
    fun passLevelOne() {
        AppModules.call(ServiceManager.getService(KycApiService::class.java)
            .submitOkexKycLevel1(OkexKycLevel1Body("CN", OkexKycLevel1Body.LevelOneForm("Li Lei", "110101199003071234"))))
    }

    /** The highest level the KYC summary reports. */
    fun level(): Int {
        var info: KycInfo? = null
        KycManager.refreshKycInfo { info = it }
        await { info != null }
        return info!!.level
    }

    /** Runs the main looper (and lets the network answer) until done holds. */
    fun await(done: () -> Boolean): Boolean = NetTestSupport.await(done)
}
