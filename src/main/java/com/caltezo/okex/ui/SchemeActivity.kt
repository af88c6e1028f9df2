/*
 * Opens a deep link by stripping the configured URI scheme and handing the rest to UrlRouter, then
 * always finishes.
 */
package com.caltezo.okex.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.caltezo.biz.common.UrlRouter
import com.caltezo.biz.config.require

class SchemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scheme = "KEY_APP_URI_SCHEME".require<String>()
        if (intent.data != null) {
            val data = intent.data.toString()
            val url = data.substringAfter(scheme)
            UrlRouter.openUrl(this, url)
        }
        finish()
    }
}
