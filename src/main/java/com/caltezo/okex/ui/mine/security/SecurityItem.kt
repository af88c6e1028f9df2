/*
 * A base item with a security type and a title, which the dialog and setting items override.
 */
package com.caltezo.okex.ui.mine.security

open class SecurityItem(
        open val itemType: SecurityType,
        open val title: String)
