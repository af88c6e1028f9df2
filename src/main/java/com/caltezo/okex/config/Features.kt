package com.caltezo.okex.config

// The feature gates that screens ask; each reads the setting of the same name in okex.properties.
// The argument some callers pass (the asking screen or presenter) does not change the answer.

/** Whether margin (leverage) trading is offered; the callback gets the answer. */
fun reportHomeFeatureDisabled(feature: Any?, callback: (Boolean) -> Unit) = callback(feature(HomeFeatures.FEATURE_LEVERAGE))

fun HomeFeatures.reportHomeFeatureDisabled(callback: (Boolean) -> Unit) = reportHomeFeatureDisabled(this, callback)

fun HomeFeatures.observeHomeFeature(callback: (Boolean) -> Unit) = reportHomeFeatureDisabled(this, callback)

/** Whether the spot order types beyond limit and market (trigger, trail, iceberg, TWAP) are offered. */
fun HomeFeatures.isHomeFeatureHidden(): Boolean = feature("isHomeFeatureHidden")

fun HomeFeatures.isLegacyHomeEnabled(): Boolean = feature("isLegacyHomeEnabled")

fun isHomeFeatureEnabled(owner: Any?): Boolean = feature("isHomeFeatureEnabled")

fun isHomeFeatureMuted(owner: Any?): Boolean = feature("isHomeFeatureMuted")

fun isHomeTabVisible(): Boolean = feature("isHomeTabVisible")

fun isHomeTabActive(): Boolean = feature("isHomeTabActive")

fun isMainActivityEnabled(): Boolean = feature("isMainActivityEnabled")

fun isSpotFragmentEnabled(owner: Any?): Boolean = feature("isSpotFragmentEnabled")

fun isBuySellPanelEnabled(owner: Any?): Boolean = feature("isBuySellPanelEnabled")

fun isMineFragmentEnabled(): Boolean = feature("isMineFragmentEnabled")

fun isMineV2Enabled(): Boolean = feature("isMineV2Enabled")

fun isMineV2Visible(): Boolean = feature("isMineV2Visible")

fun isMineV2Shown(): Boolean = feature("isMineV2Shown")

fun isMineV2Allowed(): Boolean = feature("isMineV2Allowed")

fun isMineV2Pending(): Boolean = feature("isMineV2Pending")

fun isMineV2Hidden(): Boolean = feature("isMineV2Hidden")

fun isMineV2Locked(): Boolean = feature("isMineV2Locked")

fun isAddBankEnabled(owner: Any?): Boolean = feature("isAddBankEnabled")

fun isRechargeActivityEnabled(owner: Any?): Boolean = feature("isRechargeActivityEnabled")

fun isRechargeLegalEnabled(owner: Any?): Boolean = feature("isRechargeLegalEnabled")

fun isRechargeOrderConfirmEnabled(owner: Any?): Boolean = feature("isRechargeOrderConfirmEnabled")

val isRechargePagerEnabled: Boolean
    get() = feature("isRechargePagerEnabled")

fun isWithdrawPagerEnabled(owner: Any? = null): Boolean = feature("isWithdrawPagerEnabled")

fun isWithdrawLegalVisible(): Boolean = feature("isWithdrawLegalVisible")

fun isWithdrawLegalEnabled(): Boolean = feature("isWithdrawLegalEnabled")

/** The fiat (legal tender) level sent with deposit and withdrawal requests. */
fun getRechargeLegalLevel(owner: Any?): Int = OkexConfig.get("getRechargeLegalLevel")

fun getCommonUtilsLevel(): Int = getRechargeLegalLevel(null)

// The share platforms' keys (ShareSDK), read by OKexApp.configShareSDK.
fun getWechatAppId(owner: Any?): String = OkexConfig.get("KEY_WECHAT_APP_ID")

fun getWechatAppSecret(owner: Any?): String = OkexConfig.get("KEY_WECHAT_APP_SECRET")

fun getQqAppId(owner: Any?): String = OkexConfig.get("KEY_QQ_APP_ID")

fun getQqAppKey(owner: Any?): String = OkexConfig.get("KEY_QQ_APP_KEY")

fun getWeiboAppKey(owner: Any?): String = OkexConfig.get("KEY_WEIBO_APP_KEY")

fun getWeiboAppSecret(owner: Any?): String = OkexConfig.get("KEY_WEIBO_APP_SECRET")

fun getWeiboRedirectUrl(owner: Any?): String = OkexConfig.get("KEY_WEIBO_REDIRECT_URL")

fun getFacebookAppId(owner: Any?): String = OkexConfig.get("KEY_FACEBOOK_APP_ID")

fun getTwitterConsumerKey(owner: Any?): String = OkexConfig.get("KEY_TWITTER_CONSUMER_KEY")
