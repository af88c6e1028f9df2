/*
 * Mutable response holding behavior and type, both -1 when absent.
 */
package com.caltezo.biz.bean.security

data class CodeVerifyResp(var behavior: Int = -1, var type: Int = -1)
