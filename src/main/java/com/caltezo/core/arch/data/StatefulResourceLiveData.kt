/*
 * Versioned LiveData of StatefulData that reloads when it becomes active while it has no value or
 * holds an error.
 */
package com.caltezo.core.arch.data

abstract class StatefulResourceLiveData<T> : RetryableLiveData<StatefulData<T>>() {

    override fun onActive() {
        val data = value
        if (data == null || isErrorResource(data)) {
            value = StatefulData.loading()
            refresh()
        }
    }

    override fun refresh() {
        // This is true when the value is missing or is an error, so a refresh over a success or
        // loading value leaves that value in place.
        if (value?.isError() != false) {
            value = StatefulData.loading()
        }
        super.refresh()
    }

    fun isErrorResource(resource: StatefulData<T>) = resource.status == StatefulData.Status.ERROR
}
