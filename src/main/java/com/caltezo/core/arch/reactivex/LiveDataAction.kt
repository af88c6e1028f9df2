package com.caltezo.core.arch.reactivex

import com.caltezo.core.arch.data.StatefulResourceLiveData

/**
 * Each run sets the LiveData's state to the fixed key.
 */
open class LiveDataAction<T>(private val liveData: StatefulResourceLiveData<T>, private val key: Int) : EmptyAction() {
    override fun execute() {
        liveData.setState(key)
    }
}
