/*
 * Feeds JSON messages from a page through HandlerRegistry into a WebViewJsBridge on a plain
 * WebView and checks the answer, which the bridge delivers by loading a javascript: URL that calls
 * the page's success callback with the response. pageRequest owns the server's lifetime around
 * each check.
 */
package com.caltezo.okex.wiget.web

import android.app.Activity
import android.webkit.WebView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.jsbridge.HandlerRegistry
import com.caltezo.okex.AppModules
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    /** Sends a page's request through the bridge and hands on the screen, the bridge and the page's answer. */
    private fun pageRequest(request: String, then: (Activity, WebViewJsBridge, String) -> Unit) {
        AppModules.start()
        val server = AppModules.startServer()
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val webView = WebView(activity)
            val bridge = WebViewJsBridge(webView)
            assertTrue(HandlerRegistry.handleMessage(bridge, request))
            // The answer arrives as the web view's last loaded URL, so waiting for it to be set
            // waits for the network reply.
            assertTrue(NetTestSupport.await { shadowOf(webView).lastLoadedUrl != null })
            then(activity, bridge, shadowOf(webView).lastLoadedUrl)
        } finally {
            AppModules.stop(server)
        }
    }

    @Test
    fun aPageRequestIsAnsweredThroughItsCallbackAndClosesItsScreen() {
        val request = """{"uri":"request","method":"get","data":"{\"url\":\"/v3/users/mobile/code/get-captcha\"}","success":"onOk","fail":"onFail"}"""
        pageRequest(request) { activity, bridge, answer ->
            assertTrue(answer, answer.startsWith("javascript:onOk('") && answer.contains("serialNO"))
            // A window.close message with its own callback names finishes the activity that holds
            // the web view.
            assertTrue(HandlerRegistry.handleMessage(bridge, "window.close?success=closed&fail=notClosed"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun aGetRequestSendsItsParamsInTheQuery() {
        // With method get, the params go into the query; an answer naming Bitcoin shows the symbol
        // reached the server.
        val request = """{"uri":"request","method":"get","data":"{\"url\":\"/v2/spot/markets/currency/describe\",\"params\":{\"symbol\":\"btc\"}}","success":"onOk","fail":"onFail"}"""
        pageRequest(request) { _, _, answer ->
            assertTrue(answer, answer.startsWith("javascript:onOk('") && answer.contains("Bitcoin"))
        }
    }
}
