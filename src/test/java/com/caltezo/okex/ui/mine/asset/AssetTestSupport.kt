package com.caltezo.okex.ui.mine.asset

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a screen shows, depth first; views with the given id only when one is named. */
fun texts(view: View, id: Int = 0): List<String> = when {
    view is TextView && (id == 0 || view.id == id) -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else -> emptyList()
}
