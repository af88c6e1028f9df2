/*
 * A named list of integer samples that keeps its own average: the add and addAll overrides refresh
 * averageTime after each insert, and compareTo orders pages from the slowest to the fastest
 * average.
 */
package com.caltezo.core.profiler

/**
 * As a data class, the generated equals, hashCode and toString use only name, so two pages with
 * the same name but different samples are equal.
 */
data class PageInfo(var name: String) : ArrayList<Int>(), Cloneable, Comparable<PageInfo> {

    var averageTime: Float = 0F
        private set

    /**
     * Text after the last dot, or the whole name when there is no dot; for example,
     * a.b.MainActivity gives MainActivity.
     */
    val simpleName: String
        get() = name.substring(name.lastIndexOf(".") + 1, name.length)

    override fun add(element: Int): Boolean {
        val flag = super.add(element)
        averageTime = averageTime()
        return flag
    }

    override fun add(index: Int, element: Int) {
        super.add(index, element)
        averageTime = averageTime()
    }

    override fun addAll(elements: Collection<Int>): Boolean {
        val flag = super.addAll(elements)
        averageTime = averageTime()
        return flag
    }

    override fun addAll(index: Int, elements: Collection<Int>): Boolean {
        val flag = super.addAll(index, elements)
        averageTime = averageTime()
        return flag
    }

    public override fun clone(): Any {
        val pageInfo = super<ArrayList>.clone() as PageInfo
        pageInfo.name = name
        return pageInfo
    }

    /**
     * Computes the sum divided by size. On an empty list this is 0/0, which gives NaN.
     */
    private fun averageTime(): Float {
        var sum = 0
        for (i in this) {
            sum += i
        }
        return sum.toFloat() / size
    }

    override fun compareTo(other: PageInfo): Int {
        return when {
            // A larger average sorts first: comparing 30 with 20 gives -1.
            averageTime == other.averageTime -> 0
            averageTime - other.averageTime > 0 -> -1
            else -> 1
        }
    }
}
