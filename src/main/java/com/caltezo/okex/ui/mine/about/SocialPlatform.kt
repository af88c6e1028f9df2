/*
 * Describes one social account: its platform code, name and URI, plus a changeable entrance flag.
 */
package com.caltezo.okex.ui.mine.about

data class SocialPlatform(
        val platform: Int,
        val accountName: String,
        val accountUri: String,
        var isEntrance: Boolean = false
) {
    companion object
}
