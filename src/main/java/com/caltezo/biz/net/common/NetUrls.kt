/*
 * Holds the base HTTP and WebSocket addresses and the relative paths for agreement, fee, futures,
 * support, KYC and C2C pages. It also rewrites help links so they point at the helpdesk host
 * instead of the support host.
 */
package com.caltezo.biz.net.common

/**
 * 请求要用到的 url
 */
object NetUrls {
    // Callers reach the object as NetUrls.instance.
    @JvmField
    val instance = this

    private var baseUrl = "http://localtest.intra.exchange.example"
    private var wsUrl = "wss://ws.exchange.example:10441/websocket"

    private val agreementPath = "/about/agreement.do"
    private val feeDetailsPath = "/about/feeDetails.do"
    private val futureAgreementPath = "/about/futureAgreement.do"
    private val beforeFuturePath = "/futureTrade/beforeFuture"
    private val algoAgreementPath = "/about/algoAgreement.do"
    private val contractBillPath = "/about/contractBill.do"
    private val supportPath = "/mobile/support"
    private val kycUploadFacePath = "/mobile/kyc-uploadFace";
    private var kycImagesPath = "/v3/users/kyc/images"
    private var c2cFilesPath = "/v3/c2c/files/"


    fun helpCenterUrl(): String {
        return "https://helpdesk.exchange.example/hc/zh-cn/sections/115000437971"
    }

    /**
     * This is a plain substring replace, so every occurrence of the support host prefix is
     * swapped. A URL without that prefix comes back unchanged.
     */
    fun toZendeskUrl(url: String): String {
        return url.replace("https://support.exchange.example", "https://helpdesk.exchange.example")
    }
}
