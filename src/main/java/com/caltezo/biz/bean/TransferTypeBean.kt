/*
 * Pairs a transfer target code, held as a string, with its display name.
 */
package com.caltezo.biz.bean

class TransferTypeBean {
    var target: String = ""
    var name: String = ""
}
