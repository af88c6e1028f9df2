/*
 * One row of a settings list, keyed by SettingType; isEntrance defaults to true and content to
 * empty.
 */
package com.caltezo.biz.bean

class SettingItem(
        val itemId: SettingType,
        val title: String,
        val isEntrance: Boolean = true,
        var content: String = ""
)
