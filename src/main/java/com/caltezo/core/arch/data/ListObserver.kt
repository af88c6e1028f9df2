/*
 * Stateful observer for lists that treats a list with no elements as empty.
 */
package com.caltezo.core.arch.data

abstract class ListObserver<T>(view: StatefulView?, retryable: Boolean = false) : StatefulObserver<List<T>>(view, retryable) {
    override fun isEmpty(data: List<T>): Boolean {
        return data.isEmpty()
    }
}
