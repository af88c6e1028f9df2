/*
 * LiveData that loads its value through requests that subclasses create. Each request is tagged
 * with a version number, so only the newest one may publish. refresh increments the version and
 * calls createRequest. Live requests are kept by version, so they can be disposed one at a time
 * after delivering, or all at once when the data becomes inactive.
 */
package com.caltezo.core.arch.data

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.annotation.MainThread
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

abstract class RetryableLiveData<T> : MutableLiveData<T>() {

    companion object {
        private const val RETRY_MSG_CODE = 0x800
    }

    /**
     * For example, after two refresh calls the version is 2, so a result that still carries
     * version 1 is stale and dispatchIfCurrent drops it.
     */
    private val version = AtomicInteger(0)

    private val disposables = ConcurrentHashMap<String, Disposable>()

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A retry message is acted on only if no further retry message is queued, so a burst
            // of retries leads to one request, which uses the version in arg1.
            if (!hasMessages(RETRY_MSG_CODE)) {
                trackRequest(msg.arg1)
            }
        }
    }

    override fun onActive() {
        super.onActive()
        if (value == null) {
            refresh()
        }
    }

    override fun onInactive() {
        super.onInactive()
        if (shouldRefresh()) {
            cancelPendingRefresh()
            disposeAll()
        }
    }

    open fun shouldRefresh() = true

    abstract fun createRequest(version: Int): Disposable?

    fun disposeAll() {
        if (disposables.size > 0) {
            val iterator = disposables.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                entry.value.dispose()
                iterator.remove()
            }
        }
    }

    private fun nextVersion() = version.incrementAndGet()

    @MainThread
    open fun refresh() {
        trackRequest(nextVersion())
    }

    fun cancelPendingRefresh() {
        handler.removeMessages(RETRY_MSG_CODE)
    }

    @MainThread
    protected fun trackRequest(version: Int) {
        createRequest(version)?.let {
            if (!it.isDisposed) {
                disposables[version.toString()] = it
            }
        }
    }

    fun isStale(version: Int) = this@RetryableLiveData.version.get() != version

    fun dispatchIfCurrent(value: T, version: Int) {
        if (!isStale(version)) {
            this.value = value
        }
    }

    fun dispatchAndRelease(value: T, version: Int) {
        dispatchIfCurrent(value, version)
        dispose(version)
    }

    fun dispose(version: Int): Boolean {
        val d = disposables.remove(version.toString())
        d?.dispose()

        return d != null
    }
}
