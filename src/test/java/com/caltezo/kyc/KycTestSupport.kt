package com.caltezo.kyc

import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.common.BrokerManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.kyc.bean.OkexKycLevel1Body
import com.caltezo.kyc.net.KycApiService
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager
import org.robolectric.util.ReflectionHelpers

/** The app's start with the stand-in and a logged-in user (AppModules), and the broker the user chose at the start. */
object KycTestSupport {
    fun start(): ExchangeServer {
        val server = AppModules.startLoggedIn()
        // the KYC home links to the chosen broker's domain
        ReflectionHelpers.setField(BrokerManager, "selectedBroker", BrokerInfo(domainName = server.httpUrl.trimEnd('/')))
        return server
    }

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
