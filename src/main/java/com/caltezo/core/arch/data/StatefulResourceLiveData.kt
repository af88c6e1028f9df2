package com.caltezo.core.arch.data

abstract class StatefulResourceLiveData<T> : RetryableLiveData<StatefulData<T>>() {

    override fun b() {
        val data = a()
        if (data == null || isErrorResource(data)) {
            a(StatefulData.loading())
            refresh()
        }
    }

    override fun refresh() {
        // A null or ERROR value becomes loading; != false also matches null.
        if (a()?.isError() != false) {
            a(StatefulData.loading())
        }
        super.refresh()
    }

    fun isErrorResource(resource: StatefulData<T>) = resource.status == StatefulData.Status.ERROR
}
