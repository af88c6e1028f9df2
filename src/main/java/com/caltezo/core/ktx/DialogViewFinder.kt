/*
 * Finder singleton that looks up a view by ID in a dialog and returns null when none matches.
 */
package com.caltezo.core.ktx

import android.app.Dialog
import android.view.View

internal object DialogViewFinder : (Dialog, Int) -> View? {
    override fun invoke(thisRef: Dialog, id: Int): View? = thisRef.findViewById(id)
}
