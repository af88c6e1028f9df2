/*
 * ArrayList of Carousel whose overrides only forward to the superclass, so it behaves exactly like
 * a plain typed list.
 */
package com.caltezo.biz.bean

import java.util.ArrayList

class Carousels : ArrayList<Carousel>() {
    override fun contains(element: Carousel): Boolean =
            super.contains(element)

    override val size: Int get() = super.size

    override fun indexOf(element: Carousel): Int =
            super.indexOf(element)

    override fun lastIndexOf(element: Carousel): Int =
            super.lastIndexOf(element)

    override fun remove(element: Carousel): Boolean =
            super.remove(element)

    override fun removeAt(index: Int): Carousel =
            super.removeAt(index)
}
