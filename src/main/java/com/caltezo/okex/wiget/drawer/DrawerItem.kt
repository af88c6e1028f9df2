/*
 * Pairs a drawer row's title with the DrawerType its click reports.
 */
package com.caltezo.okex.wiget.drawer

data class DrawerItem(val title: String, val itemType: DrawerType) {
}
