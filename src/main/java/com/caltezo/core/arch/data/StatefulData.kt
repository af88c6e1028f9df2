/*
 * Immutable result holder that pairs a status of success, loading or error with optional data or
 * an optional error. Its factory methods build each state.
 */
package com.caltezo.core.arch.data

data class StatefulData<T>(val status: Status, val data: T? = null, val error: Throwable? = null) {
    enum class Status { SUCCESS, LOADING, ERROR }

    interface ResultCallback<in T> {
        fun onSuccess(data: T)
        fun onLoading()
        fun onError(error: Throwable)
    }

    fun isSuccess() = status == Status.SUCCESS
    fun isError() = status == Status.ERROR

    /**
     * Valid means the payload fits the status, so success(null) or an error with no throwable is
     * invalid.
     */
    fun isValid() = when (status) {
        Status.SUCCESS -> data != null
        Status.LOADING -> true
        Status.ERROR -> error != null
    }

    companion object {
        fun <T> success(data: T?) = StatefulData(Status.SUCCESS, data, null)

        fun <T> error(error: Throwable) = StatefulData<T>(Status.ERROR, null, error)

        fun <T> loading() = StatefulData<T>(Status.LOADING)
    }
}
