package com.caltezo.biz.bean.spot

class OpenMarginResp {
    var open: Boolean = false
}
