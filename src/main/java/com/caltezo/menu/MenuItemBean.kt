/*
 * Immutable menu entry made of three integer ids: item, title and image.
 */
package com.caltezo.menu

data class MenuItemBean(
        val itemId : Int,
        val titleId : Int,
        val imageId: Int
)
