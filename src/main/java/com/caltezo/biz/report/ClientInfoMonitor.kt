/*
 * Builds a fresh `ClientInfo` snapshot on each call: app version, channel, device and OS details,
 * network type and carrier, screen size, user identifier, package name, timestamp and, optionally,
 * broker id. Package info is fetched once and cached. Every other value is read again per call.
 * The network type combines two sources: `getNetworkTypeAndOperator` classifies the telephony
 * radio, and `resolveNetworkType` uses that label only when the active connection is mobile.
 */
package com.caltezo.biz.report

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.common.UserAgent
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.report.data.bean.ClientInfo
import com.caltezo.core.net.common.NetworkStatusWatcher
import com.caltezo.utils.ChannelUtils
import com.caltezo.utils.DeviceUtils
import kotlin.Pair

object ClientInfoMonitor {

    private lateinit var packageInfo: PackageInfo

    fun createClientInfo(): ClientInfo {
        return buildClientInfo()
    }

    private fun buildClientInfo(): ClientInfo {
        val clientInfo = ClientInfo()
        val context = BizModule.getApplication()

        // The first call caches package info, and later calls reuse it.
        if (!this::packageInfo.isInitialized) {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        }

        clientInfo.versionCode = packageInfo.versionCode
        clientInfo.versionName = packageInfo.versionName
        clientInfo.channelId = ChannelUtils.getChannelId()
        clientInfo.deviceId = DeviceUtils.getDeviceId()
        clientInfo.deviceModel = Build.MODEL
        clientInfo.machineKey = Build.MANUFACTURER
        clientInfo.osType = "Android"
        clientInfo.osVersion = Build.VERSION.RELEASE
        clientInfo.mac = DeviceUtils.getMac()
        clientInfo.deviceLang = UserAgent.getLanguage()
        clientInfo.timestamp = System.currentTimeMillis()

        // In the pair, `first` is the radio generation label and `second` is the carrier name.
        val pair = getNetworkTypeAndOperator(context)
        clientInfo.carrier = pair.second
        clientInfo.netType = resolveNetworkType(pair.first)

        val displayMetrics = context.resources.displayMetrics
        clientInfo.screenHeight = displayMetrics.heightPixels
        clientInfo.screenWidth = displayMetrics.widthPixels
        clientInfo.userId = getAccountIdentifier()
        clientInfo.packageId = context.packageName

        // The broker id is assigned only when this config flag is true. With no selected broker or
        // broker id, it becomes an empty string.
        val supportDynamicExchange = "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
        if (supportDynamicExchange) {
            val selectedBroker = BrokerManager.getSelectedBroker()
            clientInfo.brokerId = selectedBroker?.brokerId?.toString() ?: ""
        }

        return clientInfo
    }


    /**
     * Picks the first non-empty value in this order: `tk`, `phone`, `email`. With no current
     * account, or all three empty, it returns an empty string.
     */
    private fun getAccountIdentifier(): String {
        val currentAccount = AccountManager.getInstance().getCurrentAccount() ?: return ""
        return when {
            !TextUtils.isEmpty(currentAccount.tk) -> currentAccount.tk
            !TextUtils.isEmpty(currentAccount.phone) -> currentAccount.phone
            !TextUtils.isEmpty(currentAccount.email) -> currentAccount.email
            else -> ""
        }
    }


    /**
     * For example, an active MOBILE connection on LTE gives "4G". An active WIFI connection gives
     * "WIFI" whatever the radio reports. No active network, or any other type name, gives
     * "UNKNOWN".
     */
    private fun resolveNetworkType(networkType: String): String {
        val context = BizModule.getApplication()
        val watcher = NetworkStatusWatcher.getInstance(context)
        val ni = watcher.activeNetworkInfo
        if (ni != null) {
            val typeName = ni.typeName
            if (typeName.equals("WIFI", ignoreCase = true)) {
                return "WIFI"
            } else if (typeName.equals("MOBILE", ignoreCase = true)) {
                return networkType
            }
        }
        return "UNKNOWN"
    }


    /**
     * 获取手机当前的网络类型和运营商名称
     */
    private fun getNetworkTypeAndOperator(context: Context): Pair<String, String> {
        val telephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // 当前网络类型
        val networkType: String
        // Any radio type not listed here falls to "UNKNOWN", and the caller also discards this
        // value unless the active connection is mobile.
        when (telephonyManager.networkType) {
            // 2G
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> networkType = "2G"
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> networkType = "3G"
            TelephonyManager.NETWORK_TYPE_LTE -> networkType = "4G"
            else -> networkType = "UNKNOWN"
        }

        // 当前网络运营商名称
        val carrier = telephonyManager.networkOperatorName

        return Pair(networkType, carrier)
    }

}
