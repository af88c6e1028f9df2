/*
 * Paging request that defaults to page 1 with 20 rows per page.
 */
package com.caltezo.biz.net.ws

class LegalHistoryReq {
    var currentPage: Int = 1
    var pageLength: Int = 20
}
