/*
 * Turns a URL-like string into an ORouter navigation. The part before "?" picks the destination
 * and the query pairs become typed extras. Both openUrl overloads feed route. It sends tab paths
 * to the "main" route with a "path" extra, and sub-tab paths to "main" with "path" set to the
 * owning tab and "nav" set to the full path. Every other path goes to ORouter under its own name.
 * putParams types each value by matching its text against number and boolean patterns, and the put
 * helpers fall back to a wider type or a String when parsing fails.
 */
package com.caltezo.biz.common

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.caltezo.orouter.ORouter
import com.caltezo.orouter.Route

object UrlRouter {
    // Callers reach the object as UrlRouter.instance.
    @JvmField
    val instance = this

    fun openUrl(context: Context, url: String) {
        // Only the first query section is read: "a?b=1?c=2" splits into three parts, and just
        // "b=1" becomes a parameter.
        val uriParts = url.split("?")
        val params = mutableListOf<Pair<String, Any?>>()
        if (uriParts.size > 1) {
            val paramsExpress = uriParts[1]
            val paramParts = paramsExpress.split("&")
            paramParts.forEach {
                // Keys and values are neither URL-decoded nor trimmed; a value keeps any "=" it
                // holds. Each value stays a String until putParams works out its type.
                val keyValue = it.split("=", limit = 2)
                // A piece without "=" such as "flag" yields ("flag", null), and putParams matches
                // no branch for null, so that key is dropped.
                params += keyValue[0] to keyValue.getOrNull(1)
            }
        }
        // The full url, query included, is passed on; route strips the query again to get the
        // path.
        route(context, url, *params.toTypedArray())
    }

    /**
     * Any query text inside url is ignored here, because route keeps only the part before "?".
     */
    fun openUrl(context: Context, url: String, vararg params: Pair<String, Any?>) {
        route(context, url, *params)
    }

    private fun route(context: Context, url: String, vararg params: Pair<String, Any?>) {
        // Paths must match exactly, so a trailing slash or other casing falls through to
        // navigateTo.
        val path = url.split("?")[0]
        when (path) {

            //Tab home
            "main/home" -> navigateToMain(context, path, params)

            //Tab market
            "main/market" -> navigateToMain(context, path, params)

            //Tab 交易
            "main/spot" -> navigateToMain(context, path, params)
            "main/spot/token" -> navigateByNav(context, "main/spot", path, params)
            "main/spot/history" -> navigateByNav(context, "main/spot", path, params)
            "main/spot/order" -> navigateByNav(context, "main/spot", path, params)
            "main/spot/sell" -> navigateByNav(context, "main/spot", path, params)
            "main/spot/buy" -> navigateByNav(context, "main/spot", path, params)
            "main/spot/leverage" -> navigateByNav(context, "main/spot", path, params)

            "main/futures" -> navigateToMain(context, path, params)
            "main/futures/trade" -> navigateByNav(context, "main/futures", path, params)
            "main/futures/order" -> navigateByNav(context, "main/futures", path, params)
            "main/futures/position" -> navigateByNav(context, "main/futures", path, params)

            "main/futures/swap/trade" -> navigateByNav(context, "main/futures", path, params)
            "main/futures/swap/order" -> navigateByNav(context, "main/futures", path, params)
            "main/futures/swap/position" -> navigateByNav(context, "main/futures", path, params)

            //Tab otc
            "main/otc" -> navigateToMain(context, path, params)

            //Tab mine
            "main/mine" -> navigateToMain(context, path, params)

            else -> navigateTo(context, path, params)
        }
    }

    // Opens the main screen on the given tab and passes the full path as the inner navigation target
    private fun navigateByNav(context: Context, tabPath: String, path: String, params: Array<out Pair<String, Any?>>) {
        // Example: "main/spot/buy" gives route "main" with path "main/spot" and nav
        // "main/spot/buy".
        val router = ORouter.create(context)
                .put("path", tabPath)
                .put("nav", path)
        putParams(router, params)
        router.nav("main")
    }

    private fun navigateTo(context: Context, path: String, params: Array<out Pair<String, Any?>>) {
        val router = ORouter.create(context)
        putParams(router, params)
        // The path itself is used as the ORouter route name.
        router.nav(path)
    }

    private fun navigateToMain(context: Context, path: String, params: Array<out Pair<String, Any?>>) {
        val router = ORouter.create(context)
                .put("path", path)
        putParams(router, params)
        router.nav("main")
    }

    private fun putParams(router: Route, params: Array<out Pair<String, Any?>>) {
        params.forEach {
            val value = it.second
            when {
                // Branch order decides the type: "42" hits the Int pattern first, "42L" the Long
                // one, and "1.5" the Double one, so the Float branch is reached only by text
                // ending in f or F, such as "1.5f". Non-String values are matched by their
                // toString form, so an Int 5 goes through putInt.
                value != null && value.toString().matches(Regex("^[-+]?\\d+$"))-> putInt(router, it, value)
                value != null && value.toString().matches(Regex("^[-+]?\\d+[lL]$"))-> putLong(router, it, value)
                value != null && value.toString().matches(Regex("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?[dD]?$"))-> putDouble(router, it, value)
                value != null && value.toString().matches(Regex("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?[fF]?$")) -> putFloat(router, it, value)
                // Only exact lowercase "true" or "false" count; "True" is stored as a String.
                value?.toString() == "true" ||value?.toString() == "false"-> putBoolean(router, it, value)
                value is String -> putString(router, it, value)
                // The cast selects the Parcelable overload of put. Values of any other type match
                // no branch and are skipped.
                value is Bundle -> router.put(it.first, value as Parcelable)
                value is Parcelable -> router.put(it.first, value)
            }
        }
    }

    private fun putBoolean(router: Route, pair: Pair<String, Any?>, value: Any?) {
        router.put(pair.first, "$value".toBoolean())
    }

    /**
     * If the text cannot be parsed as a Float, putDouble tries it as a Double.
     */
    private fun putFloat(router: Route, pair: Pair<String, Any?>, value: Any?) {
        try {
            router.put(pair.first, "$value".toFloat())
        }catch (ex : Exception){
            putDouble(router,pair,value)
        }
    }

    private fun putDouble(router: Route, pair: Pair<String, Any?>, value: Any?) {
        try {
            router.put(pair.first, "$value".toDouble())
        }catch (ex : Exception){
            putString(router,pair,value)
        }
    }

    private fun putLong(router: Route, pair: Pair<String, Any?>, value: Any?) {
        try {
            // Every l and L is removed before parsing, so "123L" becomes 123; on overflow the
            // original text, suffix included, is stored as a String.
            router.put(pair.first, "$value".replace("l","").replace("L","").toLong())
        }catch (ex : Exception){
            putString(router,pair,value)
        }
    }

    /**
     * "3000000000" matches the Int pattern but overflows toInt, so putLong stores it as a Long.
     */
    private fun putInt(router: Route, pair: Pair<String, Any?>, value: Any?) {
        try {
            router.put(pair.first, "$value".toInt())
        }catch (ex : Exception){
            putLong(router,pair,value)
        }
    }

    private fun putString(router: Route, pair: Pair<String, Any?>, value: Any?) {
        router.put(pair.first, "$value")
    }
}
