/*
 * A security list entry carrying a type, a title and a mutable switch state.
 */
package com.caltezo.okex.ui.mine.security

data class SecuritySettingSwitchItem(
    override val itemType: SecurityType,
    override val title: String,
    var switchStatus: Boolean
) : SecurityItem(itemType, title)
