package com.caltezo.core.arch.reactivex

/**
 * 响应码校验不通过时抛出此错误
 * @param code [BaseResp.code]
 * @param message [BaseResp.msg]
 */
class InvalidResponseException(val code: Int, message: String?) : Exception(message)
