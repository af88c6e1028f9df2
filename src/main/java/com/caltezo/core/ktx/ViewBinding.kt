/*
 * Builds lazy property delegates that find a view by ID on the first read for a view, an activity,
 * a fragment or a view holder. Each delegate caches that view, and when nothing matches it throws
 * IllegalStateException naming the property.
 */
package com.caltezo.core.ktx

import android.app.Activity
import android.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View绑定
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
        lazyFind(id, viewFinder(this))

/**
 * Activity绑定
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        lazyFind(id, viewFinder(this))

/**
 * Fragment绑定
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        lazyFind(id, viewFinder(this))

/**
 * ViewHolder绑定
 */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        lazyFind(id, viewFinder(this))

/**
 * The parameter only picks the overload; each lambda searches the receiver passed at read time.
 */
private fun viewFinder(view: View): (View, Int) -> View? = { v, i -> v.findViewById(i) }
private fun viewFinder(activity: Activity): (Activity, Int) -> View? = { v, i -> v.findViewById(i) }
/**
 * Read only after the fragment's view is created; otherwise v.view is null and this throws
 * NullPointerException.
 */
private fun viewFinder(fragment: Fragment): (Fragment, Int) -> View? = { v, i -> v.view.findViewById(i) }
private fun viewFinder(holder: RecyclerView.ViewHolder): (RecyclerView.ViewHolder, Int) -> View? = { v, i -> v.itemView.findViewById(i) }

/**
 * The cast to V is unchecked, so a wrong view type only fails later with ClassCastException at the
 * place where the property is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> lazyFind(id: Int, finder: (T, Int) -> View?): LazyProperty<T, V> = LazyProperty { thisRef: T, desc ->
    finder(thisRef, id) as V? ?: notFound(id, desc)
}
/**
 * For example, it gives "View ID 42 for 'title' not found."
 */
internal fun notFound(id: Int, desc: KProperty<*>): Nothing = throw IllegalStateException("View ID $id for '${desc.name}' not found.")
