/*
 * Starts the app modules and reads settings back through the typed require extension, covering
 * Boolean, Int, Double and String values. It also checks that toApiUrl prefixes a relative path
 * with the configured API URL, and that the home feature callback reports true.
 */
package com.caltezo.okex.config

import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.okex.AppModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OkexConfigTest {

    @Test
    fun theSettingsFileReachesEveryModuleTyped() {
        AppModules.start()
        assertEquals(true, "KEY_ENABLE_SPOT_MODULE".require<Boolean>())
        assertEquals(-1, "KEY_LOCKING_EXCHANGE".require<Int>())
        // The zero delta demands an exact match with the stored 6.9.
        assertEquals(6.9, "KEY_DEFAULT_USD_CNY_EXCHANGE_RATE".require<Double>(), 0.0)
        assertTrue("KEY_OKEX_API_URL".require<String>().startsWith("http://127.0.0.1:"))
        assertEquals("KEY_OKEX_API_URL".require<String>() + "/v2/x", "v2/x".toApiUrl())
        var leverage: Boolean? = null
        HomeFeatures.reportHomeFeatureDisabled { leverage = it }
        assertEquals(true, leverage)
    }
}
