/*
 * A security setting row: a type and an optional title, an entrance flag that defaults to true,
 * and content and sub-content text that can change.
 */
package com.caltezo.okex.ui.mine.security

data class SecuritySettingItem(override val itemType: SecurityType, override val title: String = "",
                          val isEntrance: Boolean = true,
                          var content: String = "",
                          var subContent: String = "")
    : SecurityItem(itemType = itemType, title = title)
