/*
 * Finds a view by ID in a support fragment's root view; it returns null before the view exists or
 * when the ID is absent.
 */
package com.caltezo.core.ktx

import android.support.v4.app.Fragment
import android.view.View

internal object SupportFragmentViewFinder : (Fragment, Int) -> View? {
    override fun invoke(thisRef: Fragment, id: Int): View? = thisRef.view?.findViewById(id)
}
