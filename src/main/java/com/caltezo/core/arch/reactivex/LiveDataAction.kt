package com.caltezo.core.arch.reactivex

import com.caltezo.core.arch.data.StatefulResourceLiveData

/**
 * Each run releases the request that the LiveData tracks under the fixed key (its version).
 */
open class LiveDataAction<T>(private val liveData: StatefulResourceLiveData<T>, private val key: Int) : EmptyAction() {
    override fun run() {
        liveData.dispose(key)
    }
}
