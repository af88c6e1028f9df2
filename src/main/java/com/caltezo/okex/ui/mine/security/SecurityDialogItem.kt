/*
 * A data item that pairs a security type with a title.
 */
package com.caltezo.okex.ui.mine.security

data class SecurityDialogItem(override val itemType: SecurityType, override val title: String): SecurityItem(itemType, title)
