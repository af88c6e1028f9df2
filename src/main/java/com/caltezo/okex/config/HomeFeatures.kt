package com.caltezo.okex.config

/**
 * The home screen's feature switches; each value is a setting of okex.properties.
 */
object HomeFeatures {

    const val FEATURE_LEVERAGE = "FEATURE_LEVERAGE"

    val instance: HomeFeatures
        get() = this

    /** The alternative home (with the customer-service chat). */
    @JvmStatic
    val isAltHomeEnabled: Boolean
        get() = feature("FEATURE_ALT_HOME")
}

internal fun feature(key: String): Boolean = OkexConfig.contains(key) && OkexConfig.get<Boolean>(key)
