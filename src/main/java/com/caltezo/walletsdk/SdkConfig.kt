/*
 * Holds SDK settings shared across the process in a singleton. Each custom accessor only stores or
 * returns its backing field, so a read sees whatever value was set last from anywhere.
 */
package com.caltezo.walletsdk

object SdkConfig {
    var currency: String = "usd"
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var language: String = "en-US"
        set(value) {
            field = value
        }
        get() {
            return field
        }
    /**
     * Private, so no code outside this object can read or set it.
     */
    private var extraParams: String = "{}"
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var apiKey: String = ""
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var userId: String = ""
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var sessionToken: String = ""
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var channel: String = "okex-com"
        /**
         * Only code inside this object can assign channel; callers can only read it.
         */
        private set(value) {
            field = value
        }
        get() {
            return field
        }
    var deviceId: String = ""
        set(value) {
            field = value
        }
        get() {
            return field
        }
}
