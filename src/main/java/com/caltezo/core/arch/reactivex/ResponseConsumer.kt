/*
 * Casts each consumed object to BaseResp and routes it. A response that passes isResponseValid
 * hands its data to onSuccess; otherwise onError receives an InvalidResponseException carrying the
 * response code and message.
 */
package com.caltezo.core.arch.reactivex

import com.caltezo.core.net.http.BaseResp

/**
 * 校验响应码后自动从Response中解析出响应消息体
 */
abstract class ResponseConsumer<T> : EmptyConsumer<Any>() {
    override fun accept(o: Any) {
        dispatch((o as BaseResp<T>))
    }

    open fun dispatch(t: BaseResp<T>) {
        if (isResponseValid(t)) {
            onSuccess(t.data)
        } else {
            onError(InvalidResponseException(t.code, t.msg))
        }

    }

    open fun isResponseValid(t: BaseResp<T>): Boolean {
        return t.isSucceedAndDataValid()
    }


    /**
     * @param data 响应消息体
     */
    abstract fun onSuccess(data: T)

    /**
     * @param throwable 错误，如果响应码校验没通过，会返回[InvalidResponseException]
     */
    abstract fun onError(throwable: Throwable)
}
