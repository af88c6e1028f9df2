/*
 * Paged borrow history request: product, status, page and perPage.
 */
package com.caltezo.biz.bean.spot

class BorrowHistoryReq {
    var productId: Int = 0
    var status: Int = 0
    var page: Int = 0
    var perPage: Int = 0
}
